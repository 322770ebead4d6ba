/*
 * Signs a user in with mobile number and password through the provider, and links to password
 * recovery and registration. On success it shows a toast and closes. It opens MainActivity first
 * only when the starting intent carries no "type" extra, so a caller such as GoodsDetail that sets
 * "type" gets the user back. Errors show the provider's message text.
 */
package com.obderio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private RequestActivityPorvider requestActivityPorvider;
	private final String SUBMIT_ACTION = "submit_action";
	private Button title_iv_right;
	private Button title_iv_left;
	private EditText phone_et;
	private EditText pwd_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	}

	@Override
	public void initView() throws Exception {
		TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("登录");
		title_iv_right = (Button) findViewById(R.id.title_iv_right);
		title_iv_right.setText("注册");
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_right.setVisibility(View.VISIBLE);
		title_iv_left.setVisibility(View.VISIBLE);
		
		phone_et = (EditText) findViewById(R.id.moblie_et);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
	}

	@Override
	public void initListener() throws Exception {
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.find_pwd).setOnClickListener(this);
		title_iv_right.setOnClickListener(this);
		title_iv_left.setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, but only the login button uses them.
		String mobile = phone_et.getText().toString();
		String password = pwd_et.getText().toString();
		switch (v.getId()) {
		case R.id.login_btn:
			// The provider is created on the first login attempt and reused for later ones.
			if(requestActivityPorvider==null)
			requestActivityPorvider = new RequestActivityPorvider(this, this);
			requestActivityPorvider.submit(SUBMIT_ACTION, mobile, password);
			break;
			
		case R.id.find_pwd:
			Intent intent = new Intent(LoginActivity.this, FindPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.title_iv_right:
			Intent intent0 = new Intent(this,RegisteredActivity.class);
			startActivity(intent0);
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
	public void handleActionError(String actionName,
			Object... obj) {
		super.handleActionError(actionName, obj);
		// The second argument is the message shown to the user.
		String message = obj[1].toString();
		showToast(message);
	}

	@Override
	public void handleActionStart(String actionName,
			Object obj) {
		showProgress(1);
	}

	@Override
	public void handleActionSuccess(String actionName,
			Object... obj) {
		super.handleActionSuccess(actionName, obj);
		if(actionName.equals(SUBMIT_ACTION))
		{
			showToast("登录成功");
			// The presence of "type", not its value, decides whether to go home; GoodsDetail
			// passes an empty string.
			if(!getIntent().hasExtra("type"))
			{
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
			}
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
}
