/*
 * Shows one help article. initData takes the id from the "help" Help extra and requests it through
 * the provider. On success the title goes into both title views and the HTML content into the
 * WebView. The back button swaps its background image and closes the screen.
 */
package com.obderio.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.entity.Help;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends BaseActivity{

	private RequestActivityPorvider requestActivityPorvider;
	private final String SHOW_ACTION = "show_action";
    private TextView textView;
    private WebView webView;
    private Button title_iv_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
	}
	@Override
	public void initView() throws Exception {
		textView = (TextView) findViewById(R.id.tvTitle);
		webView = (WebView) findViewById(R.id.webview);
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		// The back icon is switched to a second drawable when pressed, just before finish.
		title_iv_left.setBackgroundResource(R.drawable.back);
		TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("帮助");
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				title_iv_left.setBackgroundResource(R.drawable.back2);
				finish();
			}
		});
	}
	@Override
	public void initListener() throws Exception {
		
	}
	@Override
	public void initData() throws Exception {
		if(requestActivityPorvider==null)
		{
			requestActivityPorvider = new RequestActivityPorvider(this, this);
		}
		// A "help" extra holding a Help object is required, since its id is read directly.
		Help  help = (Help) getIntent().getSerializableExtra("help");
		String id = help.getId();
		requestActivityPorvider.show(SHOW_ACTION, id);
	}
	
	@Override
	public void handleActionError(String actionName,
			Object... obj) {
		super.handleActionError(actionName, obj);
		String message = obj[1].toString();
		showToast(message);
	}

	@Override
	public void handleActionStart(String actionName,
			Object obj) {
		// Every request made through the provider shows the progress indicator when it starts.
		showProgress(1);
	}

	@Override
	public void handleActionSuccess(String actionName,
			Object... obj) {
		super.handleActionSuccess(actionName, obj);
		if(actionName.equals(SHOW_ACTION))
		{
			Help help = (Help) obj[0];
			if(help!=null)
			{
				TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
				title_text_center.setText(help.getTitle());
				loadingWeb(webView, help.getContent());
				textView.setText(help.getTitle());
			}
		}
		
	}
	/**
	 * Renders an HTML string instead of a URL, with a null base URL and UTF-8. The wide viewport
	 * and overview mode scale the page to the screen width.
	 */
	private void loadingWeb(WebView web,String content) {
		WebSettings webSettings = web.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		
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
