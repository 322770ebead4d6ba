/*
 * Common base for the app's screens: it registers each instance with ScreenManager from creation
 * until destruction, records the screen size once, and reports resume and pause to the Umeng
 * analytics agent. Every setContentView overload runs initView, initListener and initData in that
 * order, each in its own try, so a failure in one shows a toast and the next still runs. The
 * default network callbacks hide the shared waiting dialog, which subclasses open through
 * showProgress.
 */
package com.obderio.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obderio.mobile.R;
import com.obderio.mobile.ScreenManager;
import com.obderio.mobile.callback.ViewInit;
import com.obderio.mobile.http.HttpActionHandle;
import com.obderio.mobile.view.WaitingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements
		HttpActionHandle, ViewInit {
	/**
	 * Static, so the first activity created measures the screen and every later one reuses it;
	 * only deviceWidth is tested, and deviceHeight is set alongside it.
	 */
	public static int deviceWidth = 0, deviceHeight;

	public static String shareString = "";

	private WaitingDialog waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.getScreenManager().pushActivity(this);

		// 获取设备宽度
		if (deviceWidth == 0) {
			deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
			deviceHeight = getWindowManager().getDefaultDisplay().getHeight();
		}

	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initViewFromXML();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initViewFromXML();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initViewFromXML();
	}

	public void initViewFromXML() {
		try {
			initView();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("界面初始化出错");
		}

		try {
			initListener();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("界面设置监听出错");
		}

		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("初始化数据出错");
		}
	}

	@Override
	public void handleActionStart(String actionName, Object object) {

	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		hideProgress();
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		hideProgress();
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		hideProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 结束activity（带动画）
	 * 
	 * @param activity
	 */
	public void finishAnimation(Activity activity) {
		activity.finish();
		this.overridePendingTransition(R.anim.home_push_rightin,
				R.anim.home_push_rightout);
	}

	/**
	 * 显示进度条
	 * 
	 * @param type
	 *            进度条样式
	 */
	public void showProgress(int type) {
		// The dialog is built on first use and reused for every later call on this activity.
		if (null == waitingDialog) {
			waitingDialog = new WaitingDialog(this);
		}
		waitingDialog.showProgress(type);
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgress() {
		// Does nothing if showProgress was never called on this activity.
		if (null != waitingDialog) {
			waitingDialog.hideProgress();
		}
	}

	// 记录最后一次点击时间
	public long ontclicksTime = 0;

	/**
	 * 防重复点击
	 * 
	 * @param time
	 *            限定间隔毫秒数
	 */
	public Boolean clickInterval(int time) {
		// Returns true when the call falls within time ms of the last accepted one, and the first
		// call is always accepted; e.g. with time 500, a call at 1000 returns false and stores
		// 1000, one at 1300 returns true and keeps 1000, and one at 1600 returns false and stores
		// 1600.
		if (ontclicksTime == 0) {
			ontclicksTime = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() - ontclicksTime <= time) {
				return true;
			} else {
				ontclicksTime = System.currentTimeMillis();
			}
		}
		return false;
	}

	/**
	 * 显示Toast，短时间
	 * 
	 * @param content
	 *            显示内容
	 */
	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// The activity leaves ScreenManager before the platform teardown runs.
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}
}
