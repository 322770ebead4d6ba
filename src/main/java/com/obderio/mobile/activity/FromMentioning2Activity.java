/*
 * Lets the user pick a pickup point from a searchable list grouped under an A–Z index bar.
 * initData requests the points under GETCITY_ACTION, and handleActionSuccess tags each one with a
 * first-letter sort key and sorts them. It also keeps a full copy in cityTotalData and posts
 * message 0 so mHandler builds or refreshes the adapter. Typing in the search box rebuilds
 * cityData from that full copy, and touching the index bar scrolls to the matching letter while a
 * popup shows it. Tapping a row returns its address and id as "cityName" and "cityId" with result
 * code 1.
 */
package com.obderio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.adapter.CityAdapter;
import com.obderio.mobile.entity.City;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.util.LogUtils;
import com.obderio.mobile.util.PinyinComparator;
import com.obderio.mobile.view.CharacterParser;
import com.obderio.mobile.view.ClearEditText;
import com.obderio.mobile.view.ContactLeftListview;
import com.pami.utils.MLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择提货点
 * 
 */
public class FromMentioning2Activity extends BaseActivity {

	/**
	 * 搜索edittext框(自定义--附带小标)
	 */
	private ClearEditText search_edit = null;

	/**
	 * 提货点listview
	 */
	private ListView cityList = null;

	/**
	 * 请求列表的数据源
	 */
	private CityAdapter adapter = null;

	/**
	 * 请求的数据源
	 */
	private List<City> cityData = new ArrayList<City>();

	/**
	 * 请求获取城市列表
	 */
	private final String GETCITY_ACTION = "getcity_action";

	/**
	 * Full sorted list from the last load; cityData is the subset currently shown and is rebuilt
	 * from this one on each search.
	 */
	private List<City> cityTotalData = new ArrayList<City>();

	/**
	 * Set in initData and needed by handleActionSuccess to derive each point's sort letter.
	 */
	private CharacterParser characterParser = null;

	/**
	 * Orders points by sort letter; it is applied after loading and again after each filter, so
	 * both lists keep the same order.
	 */
	private PinyinComparator pinyinConparator = null;

	private ContactLeftListview leftList = null;

	private RequestActivityPorvider requestActivityPorvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
	}

	/**
	 * Defers adapter work to the Handler's message queue: message 0 creates the adapter bound to
	 * cityData on the first load, and afterwards only notifies it of changes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {

				case 0:
					// The adapter holds cityData itself, so later loads that refill that same list
					// need only notifyDataSetChanged.
					if (adapter == null) {
						adapter = new CityAdapter(FromMentioning2Activity.this,
								cityData, R.layout.city_item);
						cityList.setAdapter(adapter);
					}

					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void initData() throws Exception {
		if (requestActivityPorvider == null) {
			requestActivityPorvider = new RequestActivityPorvider(this, this);
		}
		requestActivityPorvider.fromMentioning(GETCITY_ACTION);
		characterParser = CharacterParser.getInstance();
		pinyinConparator = new PinyinComparator();
	}

	@Override
	public void initListener() throws Exception {

		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mintent = new Intent();
				// Position indexes cityData directly, which is the filtered list on screen, so a
				// pick made after searching still returns the row that was tapped.
				mintent.putExtra("cityName", cityData.get(position).getAddress());
				mintent.putExtra("cityId", cityData.get(position).getId());
				setResult(1, mintent);
				finish();

			}
		});

		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Filters on every keystroke, including deletions back to an empty box, which
				// restores the full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		leftList.setOnTouchAssortListener(new ContactLeftListview.OnTouchAssortListener() {
			// The popup view is inflated once per listener and reused for every touch on the index
			// bar.
			View layoutView = LayoutInflater.from(FromMentioning2Activity.this)
					.inflate(R.layout.contacts_left_list_dialog, null);
			TextView text = (TextView) layoutView.findViewById(R.id.content);
			PopupWindow popupWindow = null;

			@Override
			public void onTouchAssortUP() {
				// Lifting the finger closes the popup and clears the reference, so the next touch
				// creates a new one.
				if (popupWindow != null)
					popupWindow.dismiss();
				popupWindow = null;

			}

			@Override
			public void onTouchAssortListener(String str) {
				try {

					// "#" and the up arrow jump to the top first; the section lookup below still
					// runs for them and moves the selection again if it finds a match.
					if ("#".equals(str) || "↑".equals(str)) {
						cityList.setSelection(0);
					}
					// Looks up the first row under this letter; -1 means no row has it, and the
					// list stays where it is.
					int position = adapter.getPositionForSection(str.charAt(0));
					if (position != -1) {
						cityList.setSelection(position);
					}
					// Shown only on the first move of a touch; later moves just change the letter
					// in the existing popup.
					if (popupWindow == null) {
						popupWindow = new PopupWindow(layoutView,
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, false);

						popupWindow.showAtLocation(cityList.getRootView(),
								Gravity.CENTER, 0, 0);
					}

					text.setText(str);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	protected void filterData(String filterStr) {

		// Before the list has loaded there is nothing to filter, so typing leaves the list
		// untouched.
		if (cityTotalData == null || cityTotalData.isEmpty())
			return;

		cityData.clear();
		// An empty query copies back the full list, which is already sorted.
		if (TextUtils.isEmpty(filterStr)) {
			cityData.addAll(cityTotalData);
			adapter.updateView(cityData);
		} else {

			for (int i = 0; i < cityTotalData.size(); i++) {
				City cc = cityTotalData.get(i);

				// A plain, case-sensitive substring match on the address; for example, a query of
				// "路" keeps every point whose address contains that character.
				if (cc.getAddress().contains(filterStr)) {
					cityData.add(cc);
					MLog.e("yyg", "筛选结果:" + cc.toString());
				}
			}
			// Matches are sorted again so that each letter section stays grouped for the index
			// bar.
			Collections.sort(cityData, pinyinConparator);
			adapter.updateView(cityData);
		}
	}

	@Override
	public void handleActionSuccess(String key, Object...param) {
		super.handleActionSuccess(key, param);
		try {

			if (key.equals(GETCITY_ACTION)) {
				// Each load clears and refills cityData instead of replacing it, which keeps the
				// adapter bound to the same list.
				List<City> result=(List<City>) param[0];
				cityData.clear();
				for (City cc : result) {
					LogUtils.debug(
							GETCITY_ACTION,
							result.size() + "------" + cc.getAddress()
									+ "----getSelling---" + cc.getAddress());

					String pinyin = characterParser
							.getSelling(cc.getAddress());
					// The sort key is the first character of getSelling's result, upper-cased; for
					// example, "shanghai" gives "S".
					String sortString = pinyin.substring(0, 1).toUpperCase();

					LogUtils.debug(GETCITY_ACTION, sortString + "-------"
							+ pinyin);

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						cc.setSortLetters(sortString.toUpperCase());
					} else {
						// Any first character outside A–Z, for example "1", is grouped under "#".
						cc.setSortLetters("#");
					}

					cityData.add(cc);

				}
				Collections.sort(cityData, pinyinConparator);
				// 保存完整数据，供搜索筛选使用
				cityTotalData.clear();
				cityTotalData.addAll(cityData);

				// Adapter creation or refresh happens in mHandler, after both lists have been
				// filled.
				mHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			// A failure while processing the reply is only printed, and no adapter update is
			// posted for it.
			e.printStackTrace();
		}

	}

	@Override
	public void initView() throws Exception {
		TextView textView = (TextView) findViewById(R.id.title_text_center);
		textView.setText("选择提货点");

		// Final so the click listener below can swap its image before closing.
		final Button title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				title_iv_left.setBackgroundResource(R.drawable.back2);
				finish();

			}
		});

		search_edit = (ClearEditText) findViewById(R.id.search_edit);
		search_edit.setHint("搜索提货点");
		cityList = (ListView) findViewById(R.id.exlist_view);
		leftList = (ContactLeftListview) findViewById(R.id.list_view);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
