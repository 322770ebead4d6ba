/*
 * Change-password form that sends the current password, the new one and its repeat together with
 * the static MSystem.uid. The submit button builds the request provider on first use and sends all
 * four values under one action name. A success shows a toast and closes the screen; an error shows
 * the message from the callback.
 */
package com.obderio.mobile.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码
 * @类名称: UpdatepwdActivity
 */
public class UpdatepwdActivity extends BaseActivity implements View.OnClickListener{

	private final String CHANGEPASSWORD_ACTION="changepassword_action";
	
	private Button title_iv_left;
	private EditText etpwd,etNewPwd,etEnsurePwd;
	private Button btSubmit;
	private RequestActivityPorvider requestActivityPorvider;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepwd);
	}

	@Override
	public void initView() throws Exception {
		((TextView)findViewById(R.id.title_text_center)).setText("修改密码");
		etpwd=(EditText)findViewById(R.id.etpwd);
		etNewPwd=(EditText)findViewById(R.id.etNewPwd);
		etEnsurePwd=(EditText)findViewById(R.id.etEnsurePwd);
		btSubmit=(Button)findViewById(R.id.btSubmit);
		title_iv_left=(Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		// Both click listeners are set here in initView, since initListener is empty.
		title_iv_left.setOnClickListener(this);
		findViewById(R.id.btSubmit).setOnClickListener(this);
	}

	@Override
	public void initListener() throws Exception {
	
	}

	@Override
	public void initData() throws Exception {
		
	}

	@Override
	public void onClick(View v) {
		// The user id is read from the static MSystem.uid on every click, so it must be set before
		// this screen is used.
		String uid=MSystem.uid;
		Log.i("mima", uid);
		String pwd=etpwd.getText().toString();
		String newPwd=etNewPwd.getText().toString();
		String renewPwd=etEnsurePwd.getText().toString();
		switch (v.getId()) {
		case R.id.title_iv_left:
			title_iv_left.setBackgroundResource(R.drawable.back2);
			finish();
			break;
		case R.id.btSubmit:
				// Created on the first submit and reused after that.
				if (requestActivityPorvider==null) {
					requestActivityPorvider=new RequestActivityPorvider(this, this);
				}
				// The three password fields are sent as typed, along with the uid.
				requestActivityPorvider.changePassword(CHANGEPASSWORD_ACTION, uid, pwd, newPwd, renewPwd);
				break;
		default:
			break;
		}
	}
	
	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		args[0].toString();
		// The second callback argument is shown as the error toast, so the error callback must
		// pass at least two arguments.
		String message=args[1].toString();
	    showToast(message);
	}
	
	@Override
	public void handleActionStart(String actionName, Object object) {
		showProgress(1);
	}
	
	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		// Only the change-password action closes the screen on success.
		if (actionName.equals(CHANGEPASSWORD_ACTION)) {
			showToast("修改成功");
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
}
