/*
 * Edits the logged-in user's profile, starting from the values held in MSystem. When the user
 * confirms, the whole form is sent through RequestActivityPorvider.profile(). Sex and birthday are
 * picked from dialogs that change only the text on screen, so nothing is stored until the save
 * succeeds. The mobile number is not edited here: the row shows MSystem.mobile, and onResume reads
 * it again after a visit to ChangeMobileActivity.
 */
package com.obderio.mobile.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.util.SystemPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 个人资料: name, mobile, sex, birthday and email, saved through profile(). ChangeMobileActivity
 * opens it with the new number under "mobile"; the mobile row opens ChangeMobileActivity.
 */
public class InformationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tags the save request so handleActionSuccess can recognise its reply.
	 */
	private final String PROFILE_ACTION = "profile_action";
	/**
	 * The dialog lists these strings, and the chosen string itself becomes the sex text that is
	 * sent.
	 */
	private final String[] SEXES = { "男", "女" };
	private RequestActivityPorvider requestActivityPorvider;
	private Button title_iv_left;
	private EditText et_username, et_email;
	private TextView phone_tv, sex_tv, tvBirthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
	}

	@Override
	public void initView() throws Exception {
		((TextView) findViewById(R.id.title_text_center)).setText("个人资料");
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_left.setVisibility(View.VISIBLE);
		et_username = (EditText) findViewById(R.id.et_username);
		et_email = (EditText) findViewById(R.id.et_email);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);

		// A changed number arrives as "mobile" once ChangeMobileActivity succeeded; it is kept as
		// the user's number from then on.
		if (getIntent().hasExtra("mobile")) {
			MSystem.mobile = getIntent().getStringExtra("mobile");
			SystemPreferences.getinstance().save("mobile", MSystem.mobile);
		}
		// MSystem holds "" for unknown values, so a user with no saved profile sees empty fields
		// rather than errors.
		et_username.setText(MSystem.username);
		phone_tv.setText(MSystem.mobile);
		sex_tv.setText(MSystem.sex);
		tvBirthday.setText(MSystem.birthday);
		et_email.setText(MSystem.email);
	}

	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
		findViewById(R.id.phone_view).setOnClickListener(this);
		findViewById(R.id.gender_view).setOnClickListener(this);
		findViewById(R.id.birthday_view).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {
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
		case R.id.phone_view:
			// This only opens the change screen. The number shown here changes when this screen is
			// resumed or reopened with the "mobile" extra.
			startActivity(new Intent(this, ChangeMobileActivity.class));
			break;
		case R.id.gender_view:
			new AlertDialog.Builder(this).setTitle("性别")
					.setItems(SEXES, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the label changes; the choice is sent when the user saves.
							sex_tv.setText(SEXES[which]);
						}
					}).show();
			break;
		case R.id.birthday_view:
			chooseBirthday();
			break;
		case R.id.btn_ok:
			// The form is sent as one request. Name and email are trimmed, mobile, sex and
			// birthday go as their shown text, and the argument after the mobile is null.
			requestActivityPorvider.profile(PROFILE_ACTION,
					et_username.getText().toString().trim(),
					phone_tv.getText().toString(), null,
					sex_tv.getText().toString(),
					tvBirthday.getText().toString(),
					et_email.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	/**
	 * Date picker starting at the shown birthday (yyyy-MM-dd), or today when there is none.
	 */
	private void chooseBirthday() {
		Calendar calendar = Calendar.getInstance();
		// A birthday such as "1990-05-20" splits into three parts and sets the calendar to 20 May
		// 1990. Calendar months start at zero, so 5 becomes 4.
		String[] parts = tvBirthday.getText().toString().split("-");
		// Any other shape, an empty label included, leaves the calendar at today.
		if (parts.length == 3) {
			try {
				calendar.set(Integer.parseInt(parts[0]),
						Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
			} catch (NumberFormatException e) {
				// A part that is not a number falls back to today.
				calendar = Calendar.getInstance();
			}
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month starts at zero, so one is added. Padding then gives the
				// yyyy-MM-dd form that chooseBirthday parses: 1990, 4, 20 becomes "1990-05-20".
				tvBirthday.setText(String.format("%04d-%02d-%02d", year,
						month + 1, day));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// The second argument is shown as the error message.
		String errorMsg = args[1].toString();
		showToast(errorMsg);
	}

	@Override
	public void handleActionStart(String actionName, Object object) {
		showProgress(1);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(PROFILE_ACTION)) {
			// profile() has already stored the returned profile in MSystem and the preferences.
			showToast("保存成功");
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
		// Back from a mobile change, the row shows the new number.
		phone_tv.setText(MSystem.mobile);
	}
}
