/*
 * Shows one message. initData reads the id from the "msg" intent extra and asks
 * RequestActivityPorvider for its detail. The request callbacks then show a progress indicator, a
 * toast with the error text, or the title, date and HTML body. handleActionSuccess writes into the
 * views found in initView, so those fields must be set before a success arrives. Pause and resume
 * are reported to MobclickAgent.
 */
package com.obderio.mobile.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.entity.Msg;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MsgActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Action name passed with the request and matched in handleActionSuccess to recognise the
	 * detail response.
	 */
	private final String DETAIL_ACTION = "detail_action";
	private RequestActivityPorvider requestActivityPorvider;
	private TextView tvDate, tvTitle;
	private Button title_iv_left;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.msg, menu);
		return true;
	}

	@Override
	public void initView() throws Exception {
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_left.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webview);
	}

	/**
	 * The wide viewport plus overview mode fits the page to the screen width, and zoom is off. The
	 * HTML string is loaded with a null base URL.
	 */
	private void loadingWeb(WebView web, String content) {
		WebSettings webSettings = web.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);// 关闭内置缩放控件
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

	}

	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {
		if (requestActivityPorvider == null) {
			// Created on first use and reused if initData runs again.
			requestActivityPorvider = new RequestActivityPorvider(this, this);
		}
		String id = this.getIntent().getStringExtra("msg");
		requestActivityPorvider.detail(DETAIL_ACTION, id);
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		args[0].toString();
		// The second callback argument carries the error message shown to the user.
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
			// The first argument is the Msg. On null the method returns and leaves the views as
			// they are.
			Msg msg = (Msg) args[0];
			if (msg == null) {
				return;
			}
			tvTitle.setText(msg.getTitle());
			String pattern = "yyyy-MM-dd ";
			// create_time is a string of seconds since the epoch, multiplied by 1000 for Date's
			// milliseconds. For example "1400000000" becomes 1400000000000 ms. Long.parseLong
			// throws if the string is not numeric.
			long date = Long.parseLong(msg.getCreate_time());
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			tvDate.setText(sdf.format(new Date(date * 1000)));
			loadingWeb(webView, msg.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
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
		// The pause and resume calls to MobclickAgent are paired so the analytics session matches
		// the activity's visible time.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
