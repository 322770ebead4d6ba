/*
 * Lets the user confirm one order, pick a delivery address, payment method, coupon and pickup
 * point, and see the amount owed before submitting it. initView builds the goods list and the base
 * total, and initData fetches the address and the activity rules. onActivityResult and
 * handleActionSuccess then rework pay_fee from the base total kept in tvSumPrice, taking off the
 * activity discount first and the coupon second. Submitting posts the goods as JSON with the
 * chosen options. A success dialog then either just closes the order screens or, for a non-"1"
 * payment, starts the Alipay service.
 */
package com.obderio.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.ScreenManager;
import com.obderio.mobile.adapter.GoodsAdapter;
import com.obderio.mobile.entity.Address;
import com.obderio.mobile.entity.Coupon;
import com.obderio.mobile.entity.Goods;
import com.obderio.mobile.entity.Order;
import com.obderio.mobile.entity.Rule;
import com.obderio.mobile.pay.PayCallBack;
import com.obderio.mobile.pay.PayService;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.util.FileHelper;
import com.obderio.mobile.util.LogUtils;
import com.obderio.mobile.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pricing state is shared across callbacks: condition, price and fcid hold the chosen activity
 * rule, coupon holds the chosen coupon, and pay_fee holds the running amount that is finally
 * submitted.
 */
public class OrderSureActivity extends BaseActivity implements View.OnClickListener {
	private final String ADDRESSINFO_ACTION = "addressinfo_action";
	private final String USERCOUPON_ACTION = "usercoupon_action";
	private Button title_iv_left;
	private ListView lvGoods;
	private TextView tvUsername, tvAddress, tvPhone, tvPrice, tvSumPrice,
			coupon_tv,
			activity_tv;
	private TextView title_text_center;
	private List<Goods> goodsList = new ArrayList<Goods>();
	private ImageView rb_weixin, rb_alipay;
	private RequestActivityPorvider requestActivityPorvider;
	private String payment = "";// 选择的付款方式
	private final String ORDERSUMBIT_ACTION = "ordersumbit_action";
	private String TAG = "OrderSureActivity";
	private TextView ziti_tv;
	private CheckBox default_checkbox;
	private double condition = 0;// 活动满金额条件
	private double price = 0;// 活动优惠金额
	/**
	 * Rewritten by the rule result and by every coupon result. It always starts again from the
	 * tvSumPrice text, so discounts are not applied twice.
	 */
	private double pay_fee;// 支付金额
	private String fcid = "";// 活动id
	private View activity_view;
	/**
	 * Null means no coupon is applied. Returning from the coupon list without a coupon resets it
	 * to null.
	 */
	private Coupon coupon;// 选择使用的优惠券
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		
	}

	@Override
	public void initView() throws Exception {

		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("订单确认");
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(this);
		
		lvGoods = (ListView) findViewById(R.id.lvGoods);
		tvUsername = (TextView) findViewById(R.id.tvName);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		ziti_tv = (TextView) findViewById(R.id.ziti_tv);
		tvPrice = (TextView) findViewById(R.id.tvprice);
		tvSumPrice = (TextView) findViewById(R.id.tv_sum_price);
		// An empty MSystem.username is shown as the "not set" label instead of a blank.
		tvUsername
				.setText(MSystem.username.equals("") ? "未设置" : MSystem.username);
		tvPhone.setText(MSystem.mobile);
		payment = MSystem.payment;
		rb_weixin = (ImageView) findViewById(R.id.rb_weixin);
		rb_alipay = (ImageView) findViewById(R.id.rb_alipay);
		rb_weixin.setOnClickListener(this);
		rb_alipay.setOnClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.zhifubao).setOnClickListener(this);
		coupon_tv = (TextView) findViewById(R.id.coupon_tv);
		activity_tv = (TextView) findViewById(R.id.activity_tv);
		activity_view = findViewById(R.id.activity_view);

		// Only one tick is visible at a time. Any payment value other than "1" shows the rb_alipay
		// tick.
		if (MSystem.payment.equals("1")) {
			rb_weixin.setVisibility(View.VISIBLE);
			rb_alipay.setVisibility(View.INVISIBLE);
		} else {
			rb_alipay.setVisibility(View.VISIBLE);
			rb_weixin.setVisibility(View.INVISIBLE);
		}
		if (MSystem.address_id.equals("0")) {
			tvAddress.setText("");
			tvUsername.setTag("");
		}
		// The address id is kept as the tag of tvUsername, and submit reads it from there. Later
		// picks in onActivityResult replace it.
		tvUsername.setTag(MSystem.address_id);
		Intent intent = getIntent();
		// A "goodsDetail1" Order carries several goods and its own pay_fee. Without one, a single
		// Goods from "goodsDetail" is expected.
		order = (Order) intent.getSerializableExtra("goodsDetail1");
		if (order == null) {
			Goods goods = (Goods) intent.getSerializableExtra("goodsDetail");
			double price = Double.parseDouble(goods.getShop_price());
			int number = Integer.parseInt(goods.getNumber());
			// For example, a shop_price of "12.5" with number "3" gives 37.5 before Util.rounding.
			pay_fee = Util.rounding(number * price);
			goodsList.add(goods);
		} else {
			goodsList = order.getGoods();
			try{
				// An unparsable pay_fee string falls back to zero, which later takes the
				// no-payment dialog path on success.
				pay_fee = Double.parseDouble(order.getPay_fee());
			}catch (Exception e){
				pay_fee = 0.00;
			}
		}
		// tvSumPrice keeps the undiscounted total as "￥"+value. Every later discount pass strips
		// the "￥" and parses it back.
		tvSumPrice.setText("￥" + pay_fee);
		tvPrice.setText("￥" + pay_fee);
		GoodsAdapter adapter = new GoodsAdapter(this, goodsList, 0);
		lvGoods.setAdapter(adapter);
		getTotalHeightofListView(lvGoods, adapter);
	}

	/**
	 * 计算Listview的总高度
	 * 
	 * @param listView
	 */
	public void getTotalHeightofListView(ListView listView, GoodsAdapter mAdapter) {

		if (mAdapter == null) {
			return;
		}
		// Measures each row with unspecified size and sums the heights so the list is tall enough
		// to show every row at once.
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listView);

			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			totalHeight += mView.getMeasuredHeight();// 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, three rows of 80 px with a 1 px divider give 240 + 1 × 2 = 242 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	@Override
	public void initListener() throws Exception {
		findViewById(R.id.btn_submit_order).setOnClickListener(this);
		findViewById(R.id.rl1).setOnClickListener(this);
		findViewById(R.id.rl2).setOnClickListener(this);
		findViewById(R.id.coupon_view).setOnClickListener(this);
		findViewById(R.id.default_tv).setOnClickListener(this);
		// default_checkbox is set here, and the default_tv click and the submit read it, so
		// initListener must run before those.
		default_checkbox = (CheckBox) findViewById(R.id.default_chekbox);
	}

	@Override
	public void initData() throws Exception {
		if (requestActivityPorvider == null)
			requestActivityPorvider = new RequestActivityPorvider(this, this);
		// The address and the activity rules are requested together. Each reply is routed by its
		// action name in handleActionSuccess or handleActionError.
		requestActivityPorvider.addressInfo(ADDRESSINFO_ACTION);
		requestActivityPorvider.userCoupon(USERCOUPON_ACTION);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_view:
			// 我的优惠券
			 Intent intentCoupon = new Intent(this, CouponListActivity.class);
			 startActivityForResult(intentCoupon, 2);
			break;
		case R.id.rl1:
			Intent intent = new Intent(this, AddressListActivity.class);
			intent.putExtra("type", "change");
			startActivityForResult(intent, 1);

			break;
		case R.id.default_tv:
			// Unchecking clears the pickup choice at once. Checking happens only when
			// FromMentioning2Activity returns with request code 3.
			if (default_checkbox.isChecked()) {
				default_checkbox.setChecked(false);
				findViewById(R.id.ziti_view).setVisibility(View.GONE);
			} else {
				Intent fromMentioningIntent = new Intent(this,
						FromMentioning2Activity.class);
				startActivityForResult(fromMentioningIntent, 3);
			}

			break;
		case R.id.rl2:
			Intent intent1 = new Intent(this, PaymentActivity.class);
			intent1.putExtra("type", "change");
			startActivityForResult(intent1, 1);

			break;
		case R.id.weixin:
		case R.id.rb_weixin:

			rb_weixin.setVisibility(View.VISIBLE);
			rb_alipay.setVisibility(View.INVISIBLE);
			payment = "1";
			break;
		case R.id.zhifubao:
		case R.id.rb_alipay:
			rb_alipay.setVisibility(View.VISIBLE);
			rb_weixin.setVisibility(View.INVISIBLE);
			payment = "2";
			break;
		case R.id.btn_submit_order:
			// Each goods becomes one object with five fields. A put that throws is only logged,
			// and the object is still added.
			JSONArray json = new JSONArray();
			for (Goods goods : goodsList) {
				JSONObject jo = new JSONObject();

				try {
					jo.put("goods_id", goods.getGoods_id());
					jo.put("goods_name", goods.getGoods_name());
					jo.put("number", goods.getNumber());
					jo.put("market_price", goods.getMarket_price());
					jo.put("shop_price", goods.getShop_price());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				json.put(jo);
			}
			LogUtils.debug(TAG, json.toString());

			showProgress(7);
			// The address id comes from the tvUsername tag. The pickup id comes from the ziti_tv
			// tag only while the checkbox is checked, otherwise an empty string is sent.
			requestActivityPorvider.orderSumbit(ORDERSUMBIT_ACTION, pay_fee
					+ "", json, tvUsername.getTag().toString(), payment,
					coupon, default_checkbox, fcid, activity_tv.getText()
							.toString(),
					default_checkbox.isChecked() ? ziti_tv.getTag().toString()
							: "");
			break;
		case R.id.title_iv_left:
			title_iv_left.setBackgroundResource(R.drawable.back2);
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			if (data != null) {
				// Request code 1 is shared by the address list and the payment screen. The
				// "payment" label is turned back into a simulated click so the tick and the
				// payment field update together.
				if (requestCode == 1)
					onClick(findViewById("微信".equals(data.getStringExtra("payment")) ? R.id.weixin : R.id.zhifubao));

			} else {
				return;
			}
			break;

		default:
			break;
		}
		// Any returned "address" extra updates the consignee and address text, whatever the
		// request code was.
		if (data != null) {
			if (data.hasExtra("address")) {
				Address address = (Address) data.getSerializableExtra("address");
				String town = address.getTown_name();
				String area = address.getArea_name();
				if (town == null) {
					town = "";
				}
				if (area == null) {
					area = "";
				}
				// Missing town or area names were replaced with "" above, so the joined address
				// never contains "null".
				tvUsername.setTag(address.getId());
				tvUsername.setText(address.getConsignee());
				tvAddress.setText(address.getProvince_name()
						+ address.getCity_name() + area + town
						+ address.getAddress());
				tvAddress.setTag(address.getId());
				LogUtils.debug(TAG, "---------3-------");
			}
			if (requestCode == 2 && data != null && data.hasExtra("coupon")) {
				coupon = (Coupon) data.getSerializableExtra("coupon");

				coupon_tv.setText(coupon.getName() + coupon.getPrice() + "元");
				double price = 0;
				try{
					price = Double.parseDouble(coupon.getPrice());
				}catch (Exception e){}
				LogUtils.debug(TAG, pay_fee + "--------price-------" + price
						+ "--" + Util.sub(pay_fee, price) + "---" + Util.sub(price, pay_fee));
				try {
					// Restarting from the base total means a new coupon replaces the earlier one
					// instead of stacking on it.
					pay_fee = Double.parseDouble(tvSumPrice.getText()
							.toString().replace("￥", ""));

				} catch (Exception e) {
					pay_fee = 0.00;
				}
				// 先减活动优惠，再减优惠券金额
				if (pay_fee >= condition && pay_fee > 0) {
					pay_fee = Util.sub(pay_fee, this.price);
					if (pay_fee <= 0) {
						pay_fee = 0.01;
					}
				}

				// For example, a base of 100.0, a rule of 50/10 and a coupon of 5 give 100 − 10 =
				// 90, then 90 − 5 = 85. A result of zero or below is floored to 0.01.
				pay_fee = Util.sub(pay_fee, price);
				if(pay_fee <= 0){
					pay_fee = 0.01;
				}
				// Shows the working, for example "100.0-10.0-5.0 =￥85.0". The activity part is
				// left out when this.price is 0.
				tvPrice.setText(tvSumPrice.getText().toString()
						.replace("￥", "")
						+ (this.price == 0 ? "" : "-" + this.price)
						+ "-"
						+ price + " =￥" + pay_fee);
			} else if (requestCode == 2) {
				// Coming back from the coupon list with no coupon recomputes with the activity
				// discount alone and clears the coupon.
				try {
					pay_fee = Double.parseDouble(tvSumPrice.getText()
							.toString().replace("￥", ""));
				} catch (Exception e) {
					pay_fee = 0.00;
				}

				if (pay_fee >= condition && pay_fee > 0) {
					pay_fee = Util.sub(pay_fee, this.price);
					if (pay_fee <= 0) {
						pay_fee = 0.01;
					}
					tvPrice.setText(this.price == 0 ? "￥" + pay_fee
							: tvSumPrice.getText().toString().replace("￥", "")
									+ "-" + this.price + "=￥" + pay_fee);
					activity_tv.setText("满" + condition + "元,减" + this.price
							+ "元");

				} else {
					activity_tv.setText("满" + condition + "元,减" + this.price
							+ "元(未满足)");
					tvPrice.setText("￥" + pay_fee);
				}

				coupon = null;
				coupon_tv.setText("使用抵用券  >");

			} else if (requestCode == 3) {
				// The pickup city id stays in the ziti_tv tag for submit to read.
				default_checkbox.setChecked(true);
				String cityName = data.getStringExtra("cityName");
				String cityId = data.getStringExtra("cityId");
				findViewById(R.id.ziti_view).setVisibility(View.VISIBLE);
				ziti_tv.setText(cityName);
				ziti_tv.setTag(cityId);
			}
		}

	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		args[0].toString();
		// args[1] holds the message shown to the user. A failed address fetch shows an add-address
		// prompt instead.
		String errorMsg = args[1].toString();
		if (actionName.equals(ADDRESSINFO_ACTION))
			tvAddress.setText("暂无收货地址,点击添加收货地址");
		else
			showToast(errorMsg);
	}

	@Override
	public void handleActionStart(String actionName, Object object) {
		showProgress(1);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(USERCOUPON_ACTION)) {
			// args[0] holds the activity rules. A null list leaves the pricing untouched.
			List<Rule> list = (List<Rule>) args[0];
			if (list != null) {
				// 选出当前金额可满足的最高门槛活动
				for (Rule rule : list) {
					// Unparsable condition or price values count as 0.
					double conditionTemp = 0;
					try {
						conditionTemp = Double.parseDouble(rule.getCondition());
					} catch (Exception e) {
					}
					double priceTemp = 0;
					try {
						priceTemp = Double.parseDouble(rule.getPrice());
					} catch (Exception e) {
					}
					// Keeps the highest threshold that pay_fee reaches, and the later rule wins a
					// tie. For example, with rules 50/5 and 100/15 and pay_fee 120, condition
					// becomes 100 and price 15.
					if (conditionTemp <= pay_fee && conditionTemp >= condition) {
						condition = conditionTemp;
						price = priceTemp;
						fcid = rule.getId();
					}
				}
				// The activity row stays hidden unless a rule with a positive threshold was
				// chosen.
				if (condition > 0) {
					findViewById(R.id.activity_line).setVisibility(
							View.VISIBLE);
					activity_view.setVisibility(View.VISIBLE);
				}

				// With the example above, pay_fee goes from 120 to 105. When no rule matched,
				// condition and price stay 0, so nothing is taken off.
				if (pay_fee >= condition && pay_fee > 0) {
					pay_fee = Util.sub(pay_fee, price);
					if (pay_fee <= 0) {
						pay_fee = 0.01;
					}
					tvPrice.setText(this.price == 0 ? "￥" + pay_fee
							: tvSumPrice.getText().toString().replace("￥", "")
									+ "-" + this.price + "=￥" + pay_fee);
					activity_tv.setText("满" + condition + "元,减" + this.price
							+ "元");

				} else {
					activity_tv.setText("满" + condition + "元,减" + this.price
							+ "元(未满足)");
					tvPrice.setText("￥" + pay_fee);
				}
			}
		} else if (actionName.equals(ORDERSUMBIT_ACTION)) {
			
			String order_id = (String) args[0];
			final String order_sn = (String) args[1];

			// args[0] is the order id and args[1] the order serial number used for payment.
			goodsList.clear();
			// Only an order made from the cart empties it; a goods bought from its detail leaves it.
			if (order != null)
				FileHelper.saveEntity(goodsList, "cart.txt");
			// A zero amount needs no payment step, so only a confirmation dialog is shown, and it
			// closes the order screens.
			if (pay_fee == 0.00) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("订单提交成功");
				dialog.setMessage("可去我的订单页面查看订单状态");
				dialog.setCancelable(false);
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						ScreenManager.getScreenManager().popAllActivityExceptOne(
								OrderSureActivity.class, GoodsDetail.class,
								CartActivity.class);
					}
				});
				dialog.show();
			
				return;
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("订单提交成功");
			dialog.setMessage("取消后可以去我的订单页面继续支付订单");
			dialog.setCancelable(false);
			dialog.setPositiveButton("去支付", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// The positive button acts only for a payment other than "1". It passes the
					// serial number and the amount to the Alipay service, and its callback closes
					// the order screens whatever the result.
					if(!OrderSureActivity.this.payment.equals("1")){
						PayService payService = new PayService(OrderSureActivity.this);
						payService.startAlipayService(order_sn, "水果支付",
								pay_fee + "", new PayCallBack() {
									
									public void payResult(Boolean isPay) {
										 ScreenManager.getScreenManager().popAllActivityExceptOne(OrderSureActivity.class,GoodsDetail.class,CartActivity.class);
									}
								}, "http://pay.example/index.php?app=api&mod=User&act=pay_notify");
					}
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					ScreenManager.getScreenManager().popAllActivityExceptOne(
							OrderSureActivity.class, GoodsDetail.class,
							CartActivity.class);
					dialog.cancel();
				}
			});
			dialog.show();
			
		}
		// The address reply fills only the text and tvAddress tag. The tvUsername tag keeps the id
		// set in initView.
		if (actionName.equals(ADDRESSINFO_ACTION)) {
			Address address = (Address) args[0];
			if (address != null) {

				String town = address.getTown_name();
				if (town == null) {
					town = "";
				}

				tvUsername.setText(address.getConsignee());
				tvAddress.setText(address.getProvince_name()
						+ address.getCity_name() + address.getArea_name() + town
						+ address.getAddress());
				tvAddress.setTag(address.getId());

			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Session timing for the Umeng analytics agent is paired here and in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
