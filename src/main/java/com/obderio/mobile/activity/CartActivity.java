/*
 * Shows the shopping cart kept in the local file "cart.txt" with its total, and starts checkout.
 * calculate reloads the list from that file and recomputes the total on each call; it runs before
 * the adapter is built, so the adapter gets the loaded list, and runs again from the adapter's
 * RefreshPrice callback after items change. Submitting builds an Order from the goods and the last
 * computed total and passes it to OrderSureActivity, or opens LoginActivity when the user is not
 * logged in. The title's right button switches the adapter's edit mode.
 */
package com.obderio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.adapter.CartAdapter;
import com.obderio.mobile.callback.RefreshPrice;
import com.obderio.mobile.entity.Goods;
import com.obderio.mobile.entity.Order;
import com.obderio.mobile.util.FileHelper;
import com.obderio.mobile.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseActivity implements View.OnClickListener {
	private CartAdapter adapter;
	private List<Goods> list = new ArrayList<Goods>();
	private Button title_iv_right;
	private View title_iv_left;
	private View nodata_view;// 无数据时的布局
	private ListView listView;

	private Order order;// 数据
	private TextView tv_price;// 最后的价格
	/**
	 * Written only by calculate; holds the total as text and is sent with the order.
	 */
	private String pay_fee;// 最后的价格String
	private Button bt_submit;// 提交按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart);
	}

	@Override
	public void initView() throws Exception {
		listView = (ListView) findViewById(R.id.listView1);
		tv_price = (TextView) findViewById(R.id.tv_price);
		nodata_view = findViewById(R.id.nodata_view);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		title_iv_right = (Button) findViewById(R.id.title_iv_right);
		title_iv_right.setVisibility(View.VISIBLE);
		title_iv_right.setText("编辑");
		((TextView) findViewById(R.id.title_text_center)).setText("购物车");
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(this);

		// Must come before the adapter is built: calculate fills list from the file, and the
		// adapter is given that list.
		tv_price.setText("￥" + calculate());
		adapter = new CartAdapter(list, this, new RefreshPrice() {
			@Override
			public void refreshPrice() {
				tv_price.setText("￥" + calculate());
				// After an item change, an emptied cart swaps the bottom bar for the empty view.
				if (list == null || list.size() == 0) {
					nodata_view.setVisibility(View.VISIBLE);
					findViewById(R.id.relativeLayout1)
							.setVisibility(View.GONE);
				}
			}
		});
		listView.setAdapter(adapter);
		if (list == null || list.size() == 0) {
			nodata_view.setVisibility(View.VISIBLE);
			findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.relativeLayout1).setVisibility(View.VISIBLE);
			nodata_view.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListener() throws Exception {
		nodata_view.setOnClickListener(this);
		title_iv_right.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		findViewById(R.id.nodata_btn).setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			// With an empty cart no order is built and the empty view is shown instead.
			if (list == null || list.size() == 0) {
				nodata_view.setVisibility(View.VISIBLE);
				findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
				return;
			}
			if (MSystem.isLogin()) {
				Intent i = new Intent(this, OrderSureActivity.class);
				Bundle bundle = new Bundle();
				order = new Order();
				order.setGoods(list);
				order.setPay_fee(pay_fee);
				bundle.putSerializable("goodsDetail1", order);
				i.putExtras(bundle);
				startActivity(i);
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				i.putExtra("type", "");
				startActivity(i);
			}
			break;
		case R.id.title_iv_left:
			title_iv_left.setBackgroundResource(R.drawable.back2);
			finish();
		case R.id.nodata_view:
		case R.id.nodata_btn:
			finish();
			break;
		case R.id.title_iv_right:
			if (list == null || list.size() == 0) {
				showToast("您没有可编辑的商品");
				nodata_view.setVisibility(View.VISIBLE);
				findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
				return;
			}
			// The button label follows setEdit's result: true shows 完成 and calls saveData, false
			// shows 编辑 again.
			if (adapter.setEdit()) {
				title_iv_right.setText("完成");
				adapter.saveData();
			} else {
				title_iv_right.setText("编辑");
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	public String calculate() {
		// The cart is read afresh from the file on each call and replaces list; a null result
		// becomes an empty list, giving a total of 0.
		list = (List<Goods>) FileHelper.getEntity("cart.txt");
		if (list == null) {
			list = new ArrayList<Goods>();
		}
		double sum = 0.0;
		for (int i = 0; i < list.size(); i++) {
			// Each line adds price times quantity, and a quantity that fails to parse counts as 0;
			// e.g. price "12.5" with number "3" adds 37.5, with number "" adds 0. A price that
			// fails to parse is not caught and ends calculate with an exception.
			double price = Double.parseDouble(list.get(i).getShop_price());
			int number = 0;
			try {
				number = Integer.parseInt(list.get(i).getNumber());
			} catch (Exception e) {

			}
			sum += price * number;
		}
		// The sum goes through Util.rounding and is kept as text in pay_fee, which the submit step
		// puts into the order.
		pay_fee = Util.rounding(sum) + "";
		return pay_fee;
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
