package com.obderio.mobile.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.Toast;

import com.obderio.mobile.callback.ViewInit;
import com.obderio.mobile.http.HttpActionHandle;
import com.obderio.mobile.view.WaitingDialog;

/**
 * Base fragment. Once its view exists it runs view setup, and it hides the waiting dialog when an
 * action succeeds, fails or finishes, like BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements
		HttpActionHandle, ViewInit {
	// 设备宽度
	public int deviceWidth = 0;

	private WaitingDialog waitingDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获取设备宽度
		if (deviceWidth == 0) {
			deviceWidth = getActivity().getWindowManager().getDefaultDisplay()
					.getWidth();
		}
		// getView() is set by now, so the setup steps can look up their views.
		initViewFromXML();
	}

	/**
	 * Each step has its own try, so a failure in one still lets the later steps run. A failure
	 * only prints and shows a toast.
	 */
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

	/**
	 * 显示进度条
	 * 
	 * @param type
	 *            进度条样式
	 */
	public void showProgress(int type) {
		// The dialog is created on first use; before that, hideProgress does nothing.
		if (null == waitingDialog) {
			waitingDialog = new WaitingDialog(getActivity());
		}
		waitingDialog.showProgress(type);
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgress() {
		if (null != waitingDialog) {
			waitingDialog.hideProgress();
		}
	}

	/**
	 * 显示Toast，短时间
	 * 
	 * @param content
	 *            显示内容
	 */
	public void showToast(String content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
	}
}
