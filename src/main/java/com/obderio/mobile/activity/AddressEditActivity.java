/*
 * Shows a form for one delivery address and sends it through RequestActivityPorvider. Replies come
 * back by action name to handleActionStart, handleActionSuccess and handleActionError. Each region
 * row first checks that the level above it has an id, then requests that level's options; the
 * success callback passes the list and a level number to choose(). The four id fields are shared
 * between the pickers and save(), and save() sends them exactly as they stand.
 */
package com.obderio.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.entity.Address;
import com.obderio.mobile.entity.Options;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Adds a delivery address, or with an "address" extra edits or deletes it. Province, city, area
 * and town are picked level by level from the server's options; picking a level clears the levels
 * below it. Success finishes with RESULT_OK, and AddressListActivity reloads on resume.
 */
public class AddressEditActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Action names tag each request so the callbacks can tell the replies apart; they are compared
	 * with equals, so each must differ from the others.
	 */
	private final String PROVINCE_ACTION = "province_action";
	private final String CITY_ACTION = "city_action";
	private final String AREA_ACTION = "area_action";
	private final String TOWN_ACTION = "town_action";
	private final String ADD_ACTION = "add_action";
	private final String EDIT_ACTION = "edit_action";
	private final String DEL_ACTION = "del_action";

	/**
	 * Created in initData and reused for every request this screen makes.
	 */
	private RequestActivityPorvider requestActivityPorvider;
	private Button title_iv_left;
	private EditText consignee_et, phone_et, tel_et, address_et;
	private TextView province_tv, city_tv, area_tv, town_tv;
	private CheckBox default_checkbox;
	// The address being edited; null when adding.
	private Address address;
	// Chosen option ids, "" while a level is not chosen.
	private String provinceId = "", cityId = "", areaId = "", townId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_edit);
	}

	@Override
	public void initView() throws Exception {
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_left.setVisibility(View.VISIBLE);
		consignee_et = (EditText) findViewById(R.id.consignee);
		phone_et = (EditText) findViewById(R.id.phone);
		tel_et = (EditText) findViewById(R.id.tel);
		address_et = (EditText) findViewById(R.id.address);
		province_tv = (TextView) findViewById(R.id.province);
		city_tv = (TextView) findViewById(R.id.city);
		area_tv = (TextView) findViewById(R.id.area);
		town_tv = (TextView) findViewById(R.id.town);
		default_checkbox = (CheckBox) findViewById(R.id.default_chekbox);

		// AddressAdapter's edit button puts the Address under this key; without the extra the
		// screen is in add mode and address stays null.
		address = (Address) getIntent().getSerializableExtra("address");
		TextView title = (TextView) findViewById(R.id.title_text_center);
		// In add mode there is nothing to delete yet, so the delete button is hidden.
		if (address == null) {
			title.setText("新增收货地址");
			findViewById(R.id.del_btn).setVisibility(View.GONE);
		} else {
			title.setText("编辑收货地址");
			findViewById(R.id.del_btn).setVisibility(View.VISIBLE);
			consignee_et.setText(address.getConsignee());
			phone_et.setText(address.getPhone());
			tel_et.setText(address.getTel());
			address_et.setText(address.getAddress());
			// Seeding the ids from the address lets the city, area and town rows open straight
			// away, because each tap only checks that the level above has an id.
			provinceId = address.getProvince();
			cityId = address.getCity();
			areaId = address.getArea();
			townId = address.getTown();
			province_tv.setText(address.getProvince_name());
			city_tv.setText(address.getCity_name());
			area_tv.setText(address.getArea_name());
			town_tv.setText(address.getTown_name());
			// The list does not always carry is_default; the user's address_id names the default.
			default_checkbox.setChecked("1".equals(address.getIs_default())
					|| address.getId().equals(MSystem.address_id));
		}
	}

	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
		province_tv.setOnClickListener(this);
		city_tv.setOnClickListener(this);
		area_tv.setOnClickListener(this);
		town_tv.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.del_btn).setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {
		// The null check keeps a single provider if initData runs more than once.
		if (requestActivityPorvider == null) {
			requestActivityPorvider = new RequestActivityPorvider(this, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			title_iv_left.setBackgroundResource(R.drawable.back2);
			finish();
			break;
		// Province has no parent, so it can always be requested.
		case R.id.province:
			requestActivityPorvider.province(PROVINCE_ACTION);
			break;
		case R.id.city:
			// A lower level is requested only once the level above has an id. choose() empties the
			// lower ids whenever a higher level changes, so after a new province is picked the
			// user must pick the city again.
			if (provinceId.equals("")) {
				showToast("请先选择省份");
			} else {
				requestActivityPorvider.city(CITY_ACTION, provinceId);
			}
			break;
		case R.id.area:
			if (cityId.equals("")) {
				showToast("请先选择城市");
			} else {
				requestActivityPorvider.area(AREA_ACTION, cityId);
			}
			break;
		case R.id.town:
			if (areaId.equals("")) {
				showToast("请先选择区县");
			} else {
				requestActivityPorvider.town(TOWN_ACTION, areaId);
			}
			break;
		case R.id.btn_ok:
			save();
			break;
		case R.id.del_btn:
			// Deletion asks for confirmation first; the negative button has a null listener and
			// only closes the dialog.
			new AlertDialog.Builder(this).setMessage("确定删除该地址？")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// address is set here, because del_btn is visible only in edit mode.
							requestActivityPorvider.addressDel(DEL_ACTION, address.getId());
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the form as a new address, or as an edit of the one passed in. Name, mobile, province,
	 * city and detail address are required; area and town may be missing where a region has none.
	 */
	private void save() {
		// The telephone is optional and is sent as typed, possibly empty.
		String consignee = consignee_et.getText().toString().trim();
		String phone = phone_et.getText().toString().trim();
		String tel = tel_et.getText().toString().trim();
		String detail = address_et.getText().toString().trim();
		if (consignee.equals("")) {
			showToast("请填写收货人");
			return;
		}
		if (phone.equals("")) {
			showToast("请填写手机号码");
			return;
		}
		// The checks run in form order and return at the first failure, so the user sees a single
		// toast naming the first gap.
		if (provinceId.equals("") || cityId.equals("")) {
			showToast("请选择所在地区");
			return;
		}
		if (detail.equals("")) {
			showToast("请填写详细地址");
			return;
		}
		// The checkbox becomes the "1" or "0" flag that the request carries.
		String is_default = default_checkbox.isChecked() ? "1" : "0";
		if (address == null) {
			// Area and town ids go out as "" when they were not chosen.
			requestActivityPorvider.addressAdd(ADD_ACTION, consignee, tel, phone,
					provinceId, cityId, areaId, townId, detail, is_default);
		} else {
			// An edit sends the same fields plus the id of the address being edited.
			requestActivityPorvider.addressEdit(EDIT_ACTION, consignee, tel, phone,
					provinceId, cityId, areaId, townId, detail, is_default,
					address.getId());
		}
	}

	/**
	 * Lists the options of one level; choosing one shows it, keeps its id and clears the levels
	 * below.
	 */
	private void choose(String titleText, final List<Options> options, final int level) {
		// A null or empty list shows a toast and leaves every id and label as it was.
		if (options == null || options.size() == 0) {
			showToast("个别地区没有这一级地址");
			return;
		}
		// Dialog items keep the list's order, so the clicked index points straight back into
		// options.
		String[] names = new String[options.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = options.get(i).getName();
		}
		new AlertDialog.Builder(this).setTitle(titleText)
				.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The level argument decides which id and label this pick fills.
						Options option = options.get(which);
						// Levels: 0 province, 1 city, 2 area, 3 town.
						if (level == 0) {
							provinceId = option.getId();
							province_tv.setText(option.getName());
						} else if (level == 1) {
							cityId = option.getId();
							city_tv.setText(option.getName());
						} else if (level == 2) {
							areaId = option.getId();
							area_tv.setText(option.getName());
						} else {
							townId = option.getId();
							town_tv.setText(option.getName());
						}
						// The levels below the chosen one no longer fit and are cleared.
						if (level < 1) {
							cityId = "";
							city_tv.setText("");
						}
						// For a city pick (level 1), the first test fails but this one and the
						// next pass. So area and town are emptied while the province is kept.
						if (level < 2) {
							areaId = "";
							area_tv.setText("");
						}
						if (level < 3) {
							townId = "";
							town_tv.setText("");
						}
					}
				}).show();
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// The message is read from the second argument; the first is not used here.
		String errorMsg = args[1].toString();
		showToast(errorMsg);
	}

	@Override
	public void handleActionStart(String actionName, Object object) {
		// Every action shows progress when it starts, the option lookups included.
		showProgress(1);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		// Option lists arrive in args[0]. The level number passed to choose() must match its
		// order, 0 province to 3 town.
		if (actionName.equals(PROVINCE_ACTION)) {
			choose("选择省份", (List<Options>) args[0], 0);
		} else if (actionName.equals(CITY_ACTION)) {
			choose("选择城市", (List<Options>) args[0], 1);
		} else if (actionName.equals(AREA_ACTION)) {
			choose("选择区县", (List<Options>) args[0], 2);
		} else if (actionName.equals(TOWN_ACTION)) {
			choose("选择乡镇", (List<Options>) args[0], 3);
		} else if (actionName.equals(ADD_ACTION) || actionName.equals(EDIT_ACTION)) {
			// Add and edit end the same way.
			showToast("保存成功");
			// RESULT_OK lets a caller that started this screen for a result see that the addresses
			// changed.
			setResult(RESULT_OK);
			finish();
		} else if (actionName.equals(DEL_ACTION)) {
			showToast("删除成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the screen's pause and resume to the analytics agent.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
