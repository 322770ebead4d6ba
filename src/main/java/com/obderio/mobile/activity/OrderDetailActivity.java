/*
 * Shows one order's detail. initView renders the Order passed as the "order" serializable extra
 * straight away. initData then asks the server for the same order by its order_sn.
 * handleActionSuccess swaps in the server's Order and redraws the status, goods list, coupon,
 * rebate and address. The pay button starts an Alipay payment through PayService when the order's
 * payment is "2". The goods ListView is sized to its full content height so every row is laid out
 * at once.
 */
package com.obderio.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.ScreenManager;
import com.obderio.mobile.adapter.GoodsAdapter;
import com.obderio.mobile.entity.Order;
import com.obderio.mobile.pay.PayCallBack;
import com.obderio.mobile.pay.PayService;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private final String DETAIL_ACTION = "detail_action";
	private Button title_iv_left;
	private RequestActivityPorvider requestActivityPorvider;
	private Order order;
	private ListView listView;
	private TextView textView2;
	private GoodsAdapter adapter;
	private TextView tv_price;
	private TextView tv_phone, address_tv;
	private TextView coupon_tv, fc_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
	}

	@Override
	public void initView() throws Exception {
		((TextView) findViewById(R.id.title_text_center)).setText("订单详情");
		textView2 = (TextView) findViewById(R.id.textView2);
		listView = (ListView) findViewById(R.id.lvGoods);
		tv_price = (TextView) findViewById(R.id.tv_order_price);
		tv_phone = (TextView) findViewById(R.id.tv_order_phone);
		tv_phone.setText("手机号：" + MSystem.mobile);
		// This must be non-null: the adapter below and initData both read it before any server
		// reply.
		order = (Order) getIntent().getSerializableExtra("order");
		// The adapter starts with the intent's goods, so the list shows before the detail request
		// returns.
		adapter = new GoodsAdapter(this, order.getGoods(), 1);
		// tv_price is set only here, so the amount sent to payment comes from the intent's order.
		tv_price.setText("￥" + order.getPay_fee());
		listView.setAdapter(adapter);
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_left.setVisibility(View.VISIBLE);
		coupon_tv = (TextView) findViewById(R.id.coupon_tv);
		fc_tv = (TextView) findViewById(R.id.fc_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);

	}

	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {
		if (requestActivityPorvider == null) {
			requestActivityPorvider = new RequestActivityPorvider(this, this);
		}
		String order_id = order.getOrder_sn();
		requestActivityPorvider.orderDetail(DETAIL_ACTION, order_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// Only payment "2" starts Alipay; any other value makes the pay tap do nothing. The
			// amount drops the currency sign, for example "￥25.50" becomes "25.50".
			if (order != null && order.getPayment().equals("2")) {
				PayService payService = new PayService(this);
				payService.startAlipayService(order.getOrder_sn(), "水果支付",
						tv_price.getText().toString().replace("￥", ""),
						new PayCallBack() {

							@Override
							public void payResult(Boolean isPay) {
								// The same activity pop runs whether isPay is true or false.
								ScreenManager.getScreenManager()
										.popAllActivityExceptOne(
												OrderSureActivity.class,
												GoodsDetail.class,
												CartActivity.class);
							}
						}, "http://api.fruitshop.example/index.php?app=api&mod=User&act=pay_notify");
			}
			break;
		case R.id.title_iv_left:
			title_iv_left.setBackgroundResource(R.drawable.back2);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		String errorMsg = args[1].toString();
		showToast(errorMsg);
	}

	@Override
	public void handleActionStart(String actionName, Object obj) {
		showProgress(1);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(DETAIL_ACTION)) {
			// The server's Order replaces the intent's, so later pay taps use its payment field.
			order = (Order) args[0];
			LogUtils.debug("getOrder_status", order.getOrder_status());
			// Status "1" shows the completed label and hides pay. "2" shows textView2 with its
			// existing text. "3" shows only the pay button. Any other value leaves visibility
			// unchanged.
			if (order.getOrder_status().equals("1")) {// 订单完成
				textView2.setVisibility(View.VISIBLE);
				findViewById(R.id.btn_pay).setVisibility(View.GONE);
				textView2.setText("已完成");
			} else if (order.getOrder_status().equals("2")) {
				LogUtils.debug("getOrder_status", order.getOrder_status()
						+ "------");
				textView2.setVisibility(View.VISIBLE);
				findViewById(R.id.btn_pay).setVisibility(View.GONE);
			} else if (order.getOrder_status().equals("3")) {// 未付款
				textView2.setVisibility(View.GONE);
				findViewById(R.id.btn_pay).setVisibility(View.VISIBLE);
			}
			// The adapter is reattached after new data, and then the height is recomputed for the
			// new row count.
			adapter.setData(order.getGoods());
			listView.setAdapter(adapter);
			getTotalHeightofListView(listView, adapter);
			coupon_tv.setText(order.getCname());
			// An empty coupon name hides the row rather than showing a blank line.
			if (coupon_tv.getText().toString().equals("")) {
				coupon_tv.setVisibility(View.GONE);
			} else {
				coupon_tv.setVisibility(View.VISIBLE);
			}
			fc_tv.setText(order.getFcname());
			if (fc_tv.getText().toString().equals("")) {
				fc_tv.setVisibility(View.GONE);
			} else {
				fc_tv.setVisibility(View.VISIBLE);
			}
			// istake "0" shows the delivery address. Any other value shows the pickup address and
			// pickup info on two lines.
			if (order.getIstake().equals("0")) {
				address_tv.setText("配送地址 : "+order.getAddress());
			} else {
				address_tv.setText("自提地址 : " + order.getTakeaddress_info()
						+ "\n" + order.getTakeinfo());
			}
		}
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

	// 按所有子项的高度设置ListView的总高度
	public void getTotalHeightofListView(ListView listView,
			GoodsAdapter mAdapter) {
		// Each row is inflated without a recycled view and measured unconstrained, and the heights
		// are summed together with the dividers between rows. Example: 3 rows of 120 px with a 2
		// px divider give 360 + 2 * 2 = 364.
		if (mAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
				View mView = mAdapter.getView(i, null, listView);
				mView.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
						0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += mView.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
			listView.setLayoutParams(params);
			// The new height takes effect on the next layout pass.
			listView.requestLayout();
		}
	}
}
