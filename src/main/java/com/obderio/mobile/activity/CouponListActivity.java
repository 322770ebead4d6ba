/*
 * Shows the user's coupons in a pull-to-refresh list and hands a chosen coupon back to the calling
 * screen. initData creates the request provider, which onResume and onRefresh then use to fetch
 * the list under COUPON_ACTION. handleActionSuccess swaps in the result, toggles the empty-list
 * notice and feeds the adapter. Tapping a selectable coupon returns it as a Serializable "coupon"
 * extra with result code 1. The back key and the title back button also return code 1 but with no
 * extra, so the caller can tell a pick from a cancel by the extra alone.
 */
package com.obderio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.adapter.CouponAdapter;
import com.obderio.mobile.entity.Coupon;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private XListView listView;
	/**
	 * Backs the adapter and the item clicks; each successful load replaces it wholesale, so clicks
	 * index into the latest result.
	 */
	private List<Coupon> couponList = new ArrayList<Coupon>();
	/**
	 * Request key passed to the provider and matched in handleActionSuccess to recognise the
	 * coupon list reply.
	 */
	private final String COUPON_ACTION = "coupon_action";
	private RequestActivityPorvider requestActivityPorvider;
	private CouponAdapter couponAdapter;
	private Button title_iv_right;
	private Button title_iv_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon);
	}

	@Override
	public void initView() throws Exception {
		TextView textView = (TextView) findViewById(R.id.title_text_center);
		textView.setText("我的优惠券");

		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.address_lv);
		listView.setXListViewListener(this);
		couponAdapter = new CouponAdapter(this, couponList);
		listView.setAdapter(couponAdapter);

	}

	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions start one row before the first coupon, so position 1 maps to
				// index 0; a coupon whose isuse flag is "1" is ignored and the screen stays open.
				if (!couponList.get(position - 1).getIsuse().equals("1")) {
					Intent mintent = new Intent();
					Bundle mBundle = new Bundle(); // 创建Bundle对象
					mBundle.putSerializable(
							"coupon",
							couponList.get(position - 1)); // 利用Bundle对象储存数据
					mintent.putExtras(mBundle);
					setResult(1, mintent); // 设置要返回的数据，Intent
					// 对象可以带一个Bundle。
					finish();
				}

			}
		});
	}

	@Override
	public void initData() throws Exception {
		// Created once here; onResume depends on this having run first, since it calls the
		// provider with no null check.
		if (requestActivityPorvider == null) {
			requestActivityPorvider = new RequestActivityPorvider(this, this);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the back key is consumed: it closes the screen with result code 1 and an empty
		// Intent, the same as the title button, while other keys return false without being
		// handled here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent mintent = new Intent();
			setResult(1, mintent); // 设置要返回的数据，Intent 对象可以带一个Bundle。
			finish();
			break;

		default:
			flag = false;
			break;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			Intent mintent = new Intent();
			setResult(1, mintent); // 设置要返回的数据，Intent 对象可以带一个Bundle。
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void handleActionError(String key, Object... param) {
		super.handleActionError(key, param);
		// Expects at least two params, the second being the message text shown to the user.
		String errorMsg = param[1].toString();
        showToast(errorMsg);
	}

	@Override
	public void handleActionStart(String key, Object param) {
		showProgress(1);
	}

	@Override
	public void handleActionSuccess(String key, Object... param) {
		super.handleActionSuccess(key, param);
		// Ends the pull-to-refresh animation for any successful action, before the key is checked.
		listView.stopRefresh();
		if (key.equals(COUPON_ACTION)) {
			couponList = (List<Coupon>) param[0];
			// An empty result shows the textView1 notice and a non-empty one hides it, so a later
			// reload with coupons clears it again.
			if (couponList.size() == 0) {
				findViewById(R.id.textView1).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.textView1).setVisibility(View.GONE);
			}
			couponAdapter.setData(couponList);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads the coupons each time the screen comes back to the front, not only on first
		// launch.
		showProgress(1);
		requestActivityPorvider.coupon(COUPON_ACTION);
	}

	@Override
	public void onRefresh() {
		// A pull-down reload issues the same request as onResume.
		showProgress(1);
		requestActivityPorvider.coupon(COUPON_ACTION);
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
