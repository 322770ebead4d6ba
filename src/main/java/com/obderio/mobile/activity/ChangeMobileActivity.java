/*
 * Lets the logged-in user change the phone number: request an SMS captcha for the entered number,
 * then submit number and captcha with the user id from MSystem. Each button press creates a fresh
 * RequestActivityPorvider, and the callbacks tell the replies apart by action name, CAPTCHA_ACTION
 * or CHANGEMOBILE_ACTION. A successful change opens InformationActivity with the new number. A
 * 60-second CountDownTimer locks the captcha button after each request and is cancelled in
 * onDestroy.
 */
package com.obderio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.umeng.analytics.MobclickAgent;

public class ChangeMobileActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText phone_et, captcha_et;

	private Button captcha_btn;

	private String phone;

	private RequestActivityPorvider requestActivityPorvider;

	private final String CAPTCHA_ACTION = "captcha_action";

	private final String CHANGEMOBILE_ACTION = "changemobile_action";

	private Button title_iv_left;

	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_phone);
	}

	@Override
	public void initView() throws Exception {
		((TextView) findViewById(R.id.title_text_center)).setText("手机验证");
		phone_et = (EditText) findViewById(R.id.phone_et);
		captcha_et = (EditText) findViewById(R.id.captcha_et);
		captcha_btn = (Button) findViewById(R.id.captcha_btn);
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setBackgroundResource(R.drawable.back);
	}

	@Override
	public void initListener() throws Exception {
		findViewById(R.id.captcha_btn).setOnClickListener(this);
		findViewById(R.id.update_btn).setOnClickListener(this);
		title_iv_left.setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {

	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, the back button included; phone is kept in a field
		// so the success callback can pass on the number from the latest click.
		phone = phone_et.getText().toString();
		String captcha = captcha_et.getText().toString();
		String uid = MSystem.uid;
		switch (v.getId()) {
		case R.id.captcha_btn:
			requestActivityPorvider = new RequestActivityPorvider(this, this);
			requestActivityPorvider.getCaptcha(CAPTCHA_ACTION, phone);
			// 60秒内禁止重复获取验证码
			timer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// The button stays unclickable until onFinish makes it clickable again.
					captcha_btn.setClickable(false);
					captcha_btn.setText(millisUntilFinished / 1000 + "秒");
				}

				@Override
				public void onFinish() {
					captcha_btn.setText("重新验证");
					captcha_btn.setClickable(true);
				}
			}.start();
			break;
		case R.id.update_btn:
			requestActivityPorvider = new RequestActivityPorvider(this, this);
			requestActivityPorvider.changeMobile(CHANGEMOBILE_ACTION, uid,
					phone, captcha);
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
		// The error callback is expected to carry the message as its second argument.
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
		// Only the change action goes further; a captcha success just has its progress hidden by
		// the base class.
		if (actionName.equals(CHANGEMOBILE_ACTION)) {
			showToast("修改成功");
			Intent intent = new Intent(ChangeMobileActivity.this,
					InformationActivity.class);
			// The submitted number goes to the next screen as the "mobile" extra.
			intent.putExtra("mobile", phone);
			startActivity(intent);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running countdown would keep the closed screen and go on updating it.
		if (timer != null)
			timer.cancel();
	}
}
