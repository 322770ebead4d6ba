/*
 * User-agreement screen that shows the service terms from the string resource R.string.service. It
 * uses the shared message layout with the title and date views hidden and the content view shown.
 * The back button finishes the screen. No request is sent in this code, but the action callbacks
 * still show progress on start and show a toast on error.
 */
package com.obderio.mobile.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议
 * @类名称: TermsServiceActivity
 */
public class TermsServiceActivity extends BaseActivity implements View.OnClickListener{

	private final String DETAIL_ACTION="detail_action";
	private Button title_iv_left;
	private TextView title_text_center,tvDate,tvTitle,tvContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.msg, menu);
		return true;
	}

	@Override
	public void initView() throws Exception {
		title_text_center=(TextView)findViewById(R.id.title_text_center);
		tvDate=(TextView) findViewById(R.id.tvDate);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvContent=(TextView)findViewById(R.id.tvContent);
		title_iv_left=(Button) findViewById(R.id.title_iv_left);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_left.setVisibility(View.VISIBLE);
		title_text_center.setText("用户协议");
		// The shared layout is reused: only the content view stays visible, and the title and date
		// views are removed from the layout with GONE.
		tvContent.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.GONE);
		tvDate.setVisibility(View.GONE);
		tvContent.setText(getResources().getString(R.string.service));
	}

	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {
	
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
		// The same progress indicator as the other screens is shown when any action starts.
		showProgress(1);
	}
	
	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
