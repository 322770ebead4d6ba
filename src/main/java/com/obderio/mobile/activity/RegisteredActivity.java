/*
 * Registration screen that checks a phone number, verification code, password and terms checkbox,
 * then sends the sign-up request. The code button asks for a verification code and starts a
 * 60-second countdown on itself. The register button validates the inputs and sends a register
 * request. One lazily created RequestActivityPorvider serves both requests, and the action string
 * sent with each request is what the success callback compares to choose its reply. A successful
 * registration shows a toast and closes the screen; the countdown is cancelled in onDestroy.
 */
package com.obderio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册
 * @类名称: RegisteredActivity
 */
public class RegisteredActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Action names tag each request, so handleActionSuccess can tell a code reply from a
	 * registration reply.
	 */
	private final String CAPTCHA_ACTION="captcha_action";//获取验证码
	private final String REGISTER_ACTION="register_action";//注册
	private EditText phone_et,captcha_et,pwd_et,repwd_et;
	private Button captcha_btn,title_iv_left;
	private  CheckBox default_checkbox;
	private RequestActivityPorvider requestActivityPorvider;
	/**
	 * Kept in a field so onDestroy can cancel it; each code request replaces it with a new timer.
	 */
	private CountDownTimer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.msg, menu);
		return true;
	}

	
	@Override
	public void initView() throws Exception {
		((TextView)findViewById(R.id.title_text_center)).setText("注册");
		
		phone_et=(EditText)findViewById(R.id.phone_et);
		captcha_et=(EditText)findViewById(R.id.captcha_et);
		pwd_et=(EditText)findViewById(R.id.pwd_et);
		repwd_et=(EditText)findViewById(R.id.repwd_et);
		captcha_btn=(Button)findViewById(R.id.captcha_btn);
		title_iv_left=(Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		default_checkbox=(CheckBox) findViewById(R.id.default_chekbox);
	}

	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
		captcha_btn.setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.tvPs).setOnClickListener(this);
		default_checkbox.setOnClickListener(this);
		findViewById(R.id.default_tv).setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {
		
	}

	@Override
	public void onClick(View v) {
		// All four fields are read on every click, even for views that use none of them, so
		// initView must already have bound them.
		String phone=phone_et.getText().toString();
		String pwd=pwd_et.getText().toString();
		String repwd=repwd_et.getText().toString();
		String captcha=captcha_et.getText().toString();
		switch (v.getId()) {
		// Tapping the label beside the checkbox toggles the box, the same as tapping the box
		// itself.
		case R.id.default_tv:
			if(default_checkbox.isChecked()){
				default_checkbox.setChecked(false);
			}else{
				default_checkbox.setChecked(true);
			}
			break;
		case R.id.captcha_btn:
			// The phone number must be non-empty and pass Util.isPhone before a code is requested;
			// otherwise only a toast is shown.
			if(!phone.equals("")&&Util.isPhone(phone)){
				// Created on first use and then reused by both the code and register requests.
				if (requestActivityPorvider==null) {
					requestActivityPorvider=new RequestActivityPorvider(this,this);
				}
				requestActivityPorvider.getCaptcha(CAPTCHA_ACTION,phone);
				// 60秒倒计时，期间按钮不可点击
				timer = new CountDownTimer(60000, 1000) {  
		            @Override
		            public void onTick(long millisUntilFinished) {  
		                captcha_btn.setClickable(false);  
		                captcha_btn.setText(millisUntilFinished / 1000 + "秒");  
		            }  
		            @Override
		            public void onFinish() {  
		                // When the countdown ends, the button shows retry text and accepts clicks
		                // again.
		                captcha_btn.setText("重新验证");  
		                captcha_btn.setClickable(true);  
		            }  
		        }.start();  
			}else{
			showToast("请输入正确的手机号");
			}
			break;
		case R.id.register_btn:
			// The checks run in a fixed order, and each failure breaks out of the switch, so only
			// the first problem is reported. For example, with the code and password both empty,
			// only the code prompt appears.
			if(!phone.equals("")&&Util.isPhone(phone)){
				if(captcha.equals("")){
					showToast("请输入验证码");
					break;
				}
				if(pwd.equals("")){
					showToast("请输入密码");
					break;
				}
				if(repwd.equals("")){
					showToast("请再次输入密码");
					break;
				}
				// The two password entries are compared exactly, with no trimming.
				if(!repwd.equals(pwd)){
					showToast("两次输入的密码不相同");
					break;
				}
				if(!default_checkbox.isChecked()){
					showToast("请同意服务条款与隐私");
					break;
				}
				if (requestActivityPorvider==null) {
					requestActivityPorvider=new RequestActivityPorvider(this,this);
				}
				// Both password entries are sent along with the phone number and code.
				requestActivityPorvider.register(REGISTER_ACTION,phone,captcha,pwd,repwd);
			}else{
				showToast("请输入正确的手机号");
			}
			break;
		case R.id.tvPs:
			startActivity(new Intent(RegisteredActivity.this, TermsServiceActivity.class));
			break;
		case R.id.title_iv_left:
			// The back button switches to its second background image before the screen closes.
			title_iv_left.setBackgroundResource(R.drawable.back2);
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void handleActionError(String actionName, Object... args) {
		// The second callback argument is shown as the error toast, so the error callback must
		// pass at least two arguments.
		super.handleActionError(actionName, args);
		args[0].toString();
		String message=args[1].toString();
		showToast(message);
	}
	
	@Override
	public void handleActionStart(String actionName, Object object) {
		// The same progress indicator is shown whichever action starts.
		showProgress(1);
	}
	
	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		// A code success only shows a toast; a register success also closes the screen.
		if (actionName.equals(CAPTCHA_ACTION)) {
			showToast("获取验证码成功");
		}
		if (actionName.equals(REGISTER_ACTION)) {
			showToast("注册成功");
			finish();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause here pairs with the resume call in onResume.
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
