/*
 * Resets a forgotten password in two steps: request an SMS code for a phone number, then submit
 * the phone, code and new password twice. Both buttons route through onClick, which validates the
 * fields and lazily creates the shared request provider before calling getCaptcha or getPassword.
 * A 60-second countdown locks the code button after each code request. Results come back through
 * handleActionSuccess keyed by CAPTCHA_ACTION or GETPASSWORD_ACTION, and a successful reset opens
 * LoginActivity and closes this screen.
 */
package com.obderio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.util.Util;
import com.umeng.analytics.MobclickAgent;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText phone_et;
	private EditText captcha_et;
	private EditText pwd_et;
	private EditText repwd_et;
	private Button captcha_btn;
	private Button title_iv_left;
	private CheckBox default_checkbox;
	private RequestActivityPorvider requestActivityPorvider;
	/**
	 * Held so onDestroy can cancel a countdown that is still running; each code request replaces
	 * it with a new one.
	 */
	private CountDownTimer timer;
	/**
	 * Keys that tag each request and let handleActionSuccess tell the code reply from the reset
	 * reply.
	 */
	private final String CAPTCHA_ACTION = "captcha_action";
	private final String GETPASSWORD_ACTION = "GETPASSWORD_ACTION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);
	}

	@Override
	public void initView() throws Exception {

		TextView textView = (TextView) findViewById(R.id.title_text_center);
		textView.setText("找回密码");

		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setBackgroundResource(R.drawable.back);

		phone_et = (EditText) findViewById(R.id.phone_et);
		captcha_et = (EditText) findViewById(R.id.captcha_et);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		repwd_et = (EditText) findViewById(R.id.repwd_et);
		captcha_btn = (Button) findViewById(R.id.captcha_btn);
		default_checkbox = (CheckBox) findViewById(R.id.default_chekbox);

	}

	@Override
	public void initListener() throws Exception {
		captcha_btn.setOnClickListener(this);
		default_checkbox.setOnClickListener(this);
		// The text label beside the checkbox is clickable too, and onClick toggles the box for it.
		findViewById(R.id.default_tv).setOnClickListener(this);
		findViewById(R.id.get_password_btn).setOnClickListener(this);
		title_iv_left.setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {

	}

	@Override
	public void onClick(View v) {

		// All four fields are read on every click, even for the buttons that ignore them.
		String phone = phone_et.getText().toString();
		String pwd = pwd_et.getText().toString();
		String repwd = repwd_et.getText().toString();
		String captcha = captcha_et.getText().toString();
		switch (v.getId()) {
		case R.id.default_tv:
			default_checkbox.setChecked(!default_checkbox.isChecked());
			break;
		case R.id.captcha_btn:
			// An empty number, or one that Util.isPhone rejects, stops here with a toast and sends
			// nothing.
			if (phone.equals("") || !Util.isPhone(phone)) {
				showToast("请输入正确的手机号");
				break;
			}

			// The provider is made on first use because initData leaves it unset; both request
			// branches share this one instance.
			if (requestActivityPorvider == null) {
				requestActivityPorvider = new RequestActivityPorvider(this,
						this);
			}

			requestActivityPorvider.getCaptcha(CAPTCHA_ACTION, phone);
			// Starts right after the request is sent, whatever its outcome, ticking every 1000 ms
			// for 60000 ms; for example 42500 ms left shows "42秒".
			timer = new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Disabled on each tick so a new code cannot be requested until onFinish
					// enables the button again.
					captcha_btn.setClickable(false);
					captcha_btn.setText(millisUntilFinished / 1000 + "秒");

				}

				@Override
				public void onFinish() {
					captcha_btn.setText("重新验证");
					captcha_btn.setClickable(true);
				}
			};
			timer.start();
			break;
		case R.id.get_password_btn:
			// Checks run in order (phone, code, password, repeat, match, consent), and the first
			// failure shows its toast and skips the request.
			if (phone.equals("") || !Util.isPhone(phone)) {
				showToast("请输入正确的手机号");
				break;
			}

			if (captcha.equals("")) {
				showToast("请输入验证码");
				break;
			}

			if (pwd.equals("")) {
				showToast("请输入密码");
				break;
			}

			if (repwd.equals("")) {
				showToast("请再次输入密码");
				break;
			}

			// Compared only after both fields are known to be non-empty, so an empty pair never
			// passes as equal.
			if (!repwd.equals(pwd)) {
				showToast("两次输入的密码不相同");
				break;
			}

			if (!default_checkbox.isChecked()) {
				showToast("请同意服务条款与隐私");
				break;
			}
			
			if (requestActivityPorvider == null) {
				requestActivityPorvider = new RequestActivityPorvider(this,
						this);
			}
			// The password and its repeat are both sent, along with the phone and the code.
			requestActivityPorvider.getPassword(GETPASSWORD_ACTION, phone, captcha, pwd, repwd);
			
			
		
			break;
		case R.id.title_iv_left:
			// Swaps to the pressed-state image just before the screen closes.
			title_iv_left.setBackgroundResource(R.drawable.back2);
			finish();
			break;
		}
	}

	@Override
	public void handleActionError(String key, Object... param) {
		super.handleActionError(key, param);
		// Expects at least two params, an error code and a message, which are shown joined by
		// "--".
		String errorCode = param[0].toString();
		String errorMsg = param[1].toString();
		showToast(errorCode + "--" + errorMsg);
	}

	@Override
	public void handleActionStart(String key, Object param) {
		showProgress(1);
	}

	@Override
	public void handleActionSuccess(String key, Object... param) {
		super.handleActionSuccess(key, param);
		// A successful code request only shows a toast; the countdown keeps running.
		if (key.equals(CAPTCHA_ACTION)) {
			showToast("获取验证码成功");
		}

		if (key.equals(GETPASSWORD_ACTION)) {
			showToast("找回密码成功");
			// After a reset the user is sent to log in, and finish removes this screen from the
			// back stack.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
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
