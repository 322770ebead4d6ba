/*
 * Lets the user switch the stored payment method between "1" and "2". A tap shows the new tick at
 * once and sends the change request. On success the method is saved to MSystem and to preferences,
 * and a label is returned to the caller. On failure the ticks go back to the method still stored.
 */
package com.obderio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.util.LogUtils;
import com.obderio.mobile.util.SystemPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改付款方式界面
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageView rb_weixin, rb_alipay ;
	private RequestActivityPorvider requestActivityPorvider;
	private final String GETPAYMENT_ACTION = "getpayment";
	private final String CHANGEPAYMENT_ACTION = "changepayment_action";
	private Button title_iv_left;
	private TextView title_text_center;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
	}

	@Override
	public void initView() throws Exception {
		rb_weixin = (ImageView) findViewById(R.id.rb_weixin);
		rb_alipay = (ImageView) findViewById(R.id.rb_alipay);
		rb_weixin.setOnClickListener(this);
		rb_alipay.setOnClickListener(this);
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(this);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("我的支付方式");
		
		// Same tick rule as the order screen: only "1" shows rb_weixin, and any other value shows
		// rb_alipay.
		if(MSystem.payment.equals("1")){
			rb_weixin.setVisibility(View.VISIBLE);
			rb_alipay.setVisibility(View.INVISIBLE);
		}else{
			rb_alipay.setVisibility(View.VISIBLE);
			rb_weixin.setVisibility(View.INVISIBLE);
		}
	}
	
	public void initListener() throws Exception {
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.zhifubao).setOnClickListener(this);
	}
	
	@Override
	public void initData() throws Exception {
		requestActivityPorvider = new RequestActivityPorvider(this,this);
		
		// The current payment is fetched only for logging. The screen is drawn from
		// MSystem.payment.
		requestActivityPorvider.getpayment(GETPAYMENT_ACTION);
		
	}


	public void onClick(View v) {
		switch(v.getId()){
		case R.id.weixin:
		case R.id.rb_weixin:
			
			// The tick moves before the server answers. handleActionError puts it back if the
			// change fails.
			showProgress(6);
			rb_weixin.setVisibility(View.VISIBLE);
			rb_alipay.setVisibility(View.INVISIBLE);
			requestActivityPorvider.changePayment(CHANGEPAYMENT_ACTION, "1");
			break;
		case R.id.zhifubao:
		case R.id.rb_alipay:
			
			rb_alipay.setVisibility(View.VISIBLE);
			rb_weixin.setVisibility(View.INVISIBLE);
			showProgress(6);
			requestActivityPorvider.changePayment(CHANGEPAYMENT_ACTION, "2");
			break;
		case R.id.title_iv_left:
			title_iv_left.setBackgroundResource(R.drawable.back2);
			finish();
			break;
		}
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		
		String errorMsg = args[1].toString();
		showToast(errorMsg);
		// The ticks go back to the payment still in force.
		rb_weixin.setVisibility(MSystem.payment.equals("1") ? View.VISIBLE : View.INVISIBLE);
		rb_alipay.setVisibility(MSystem.payment.equals("1") ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void handleActionStart(String actionName, Object object) {
		showProgress(1);
	}
	
	@Override
	public void handleActionSuccess(String actionName, Object...args) {
		super.handleActionSuccess(actionName, args);
		// The fetched payment is only logged and does not change the ticks.
		if (GETPAYMENT_ACTION.equals(actionName)) {
			String payment = (String)args[0];
			String msg = (String) args[1];
			LogUtils.debug("GETPAYMENT_ACTION", payment + "----" + msg);
		}else if(actionName.equals(CHANGEPAYMENT_ACTION)){
			String payment = (String) args[0];
			
			// OrderSureActivity matches the "微信" label to choose its own tick, and any other label
			// means payment "2", so the two screens must use the same labels.
			if(payment.equals("1")){
				Intent intent = new Intent();
				intent.putExtra("payment", "微信");
				setResult(RESULT_OK, intent);
				finish();
			}else{
				Intent intent = new Intent();
				intent.putExtra("payment", "支付宝");
				setResult(RESULT_OK, intent);
				finish();
			}
			// These lines still run after finish(), since finish only schedules the close, so the
			// new method is stored before the screen goes.
			MSystem.payment = payment;
			SystemPreferences.getinstance().save("payment", MSystem.payment);
		}
	}

	/**
	 * Nothing is registered with this listener in the code shown, so the method does nothing.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
