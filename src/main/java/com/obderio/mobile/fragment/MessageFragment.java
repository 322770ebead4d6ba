/*
 * Shows the signed-in user's messages as a paged list and keeps the menu's unread count up to
 * date. Every load goes through getIndex, which asks the request provider for page `page`. Results
 * come back in handleActionSuccess or handleActionError, matched by INDEX_ACTION. Resume and
 * pull-to-refresh restart at page 1, and scrolling to the last row asks for the next page.
 * initView must run before onResume, which uses lvMsg, and initData must create the provider
 * before getIndex calls it.
 */
package com.obderio.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.activity.LoginActivity;
import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.activity.MsgActivity;
import com.obderio.mobile.adapter.MsgAdapter;
import com.obderio.mobile.entity.Msg;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.util.LogUtils;
import com.obderio.mobile.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged message list. isNext is cleared when a request goes out and set again on success, refresh
 * and resume, so scrolling never starts a second load while one is pending.
 */
public class MessageFragment extends BaseFragment implements AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	private XListView lvMsg;
	/**
	 * A page-1 result replaces this list outright, and later pages are appended to it, so it need
	 * not be the list object created in initView.
	 */
	public List<Msg> MeassageList;
	private MsgAdapter adapter;
	private final String INDEX_ACTION = "index_action";
	/**
	 * Gate for getIndex: false while a request is out and after an index error.
	 */
	Boolean isNext = true;
	/**
	 * Next page to request. It goes up after each successful load, so it holds 2 once page 1 has
	 * succeeded.
	 */
	int page = 1;
	private RequestActivityPorvider requestActivityPorvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with its list and page, across configuration changes; only the
		// views are rebuilt.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.msg, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The provider holds the activity; the next one gets its own in initData.
		requestActivityPorvider = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login can change while another screen is in front, so the prompt and list visibility are
		// decided again on every resume. A logged-in resume also reloads from page 1.
		if (MSystem.isLogin()) {
			getView().findViewById(R.id.login_tv).setVisibility(View.GONE);
			getView().findViewById(R.id.login_btn).setVisibility(View.GONE);
			lvMsg.setVisibility(View.VISIBLE);
			isNext = true;
			page = 1;
			getIndex();
		} else {
			getView().findViewById(R.id.login_tv).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.login_btn).setVisibility(View.VISIBLE);
			lvMsg.setVisibility(View.GONE);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void initView() {
		((TextView) getView().findViewById(R.id.title_text_center)).setText("消息");
		lvMsg = (XListView) getView().findViewById(R.id.lv);
		MeassageList = new ArrayList<Msg>();
		lvMsg.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				isNext = true;
				page = 1;
				getIndex();
			}
		});
		adapter = new MsgAdapter(MeassageList, getActivity());
		lvMsg.setAdapter(adapter);
		lvMsg.setOnScrollListener(this);
		getView().findViewById(R.id.title_iv_left).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.title_iv_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Assumes the host is MainActivity; a tap while the menu is already open
						// does nothing.
						if (!((MainActivity) getActivity()).mHelper.mSlidingMenu.isMenuShowing()) {
							((MainActivity) getActivity()).mHelper.mSlidingMenu
									.showMenu();
						}
					}
				});
	}

	@Override
	public void initListener() {
		getView().findViewById(R.id.login_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						intent.putExtra("type", "");
						startActivity(intent);

					}
				});

		lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list has a header row, so positions are shifted by one; the row's message is
				// the one the adapter shows
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), MsgActivity.class);
				// MsgActivity receives only the message id, under the "msg" extra.
				intent.putExtra("msg",
						((Msg) parent.getItemAtPosition(position)).getId());
				startActivity(intent);
			}

		});

	}

	private void getIndex() {
		if (isNext) {
			isNext = false;
			// A list of zero or one message counts as not yet paged, so the load restarts at page
			// 1. For example, with one message and page 3, the list is emptied and page 1 is
			// requested.
			if (MeassageList.size() == 0 || MeassageList.size() == 1) {
				page = 1;
				MeassageList.clear();
			}
			// The first page shows a progress indicator; later pages show the list's load-more
			// footer instead.
			if (page == 1) {
				showProgress(1);
			} else {
				lvMsg.loadMore();
			}
			requestActivityPorvider.index(INDEX_ACTION, page);
		}

	}

	@Override
	public void initData() {
		// Created once an activity, so repeated initData calls reuse the same provider.
		if (requestActivityPorvider == null)
			requestActivityPorvider = new RequestActivityPorvider(
					getActivity(), this);
	}

	@Override
	public void handleActionError(String methodName, Object... args) {
		super.handleActionError(methodName, args);
		// args[0] must be the error code and args[1] the message, or these lines throw.
		String errorCord = args[0].toString();
		String errorMsg = args[1].toString();
		if (methodName.equals(INDEX_ACTION)) {
			int length = MeassageList.size();
			// Leaving isNext false stops scroll loads after an index error until refresh or resume
			// sets it again.
			isNext = false;
			// The toast appears only when more than 10 messages are loaded, so an error on a short
			// list shows nothing here.
			if (length > 10)
				showToast("已经是最后一条了");
			lvMsg.stopRefresh();
			lvMsg.stopLoadMore();
		} else {
			showToast(errorMsg);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads when scrolling stops at the last row.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// getCount includes any header and footer rows, so with 12 rows this fires when
			// position 11 is visible. getIndex ignores the call while a load is pending.
			getIndex();

		}
	}

	@Override
	public void handleActionStart(String method, Object result) {
		// Shows the same progress indicator for every request start, whatever the page.
		showProgress(1);
	}

	@Override
	public void handleActionSuccess(String methodName, Object... args) {
		super.handleActionSuccess(methodName, args);
		if (methodName.equals(INDEX_ACTION)) {
			List<Msg> meassageListTemp = (List<Msg>) args[0];
			lvMsg.stopRefresh();
			lvMsg.stopLoadMore();
			// Page 1 replaces the list, which drops anything loaded before a refresh; later pages
			// append.
			if (page == 1) {
				MeassageList = meassageListTemp;
			} else
				MeassageList.addAll(meassageListTemp);
			// The adapter only gets the list when it holds at least one message.
			if (MeassageList.size() != 0)

				adapter.setData(MeassageList);
			// Advancing the page and reopening the gate together let the next scroll to the bottom
			// fetch the following page.
			page++;
			isNext = true;
			// args[1] is the unread total as a string. It is written into the menu's static badge
			// view, which is hidden for "0" and shown otherwise.
			String totalNoRead = (String) args[1];
			MenuFragment.msg_number.setText(totalNoRead+"");
			if (totalNoRead.equals("0")) {
				MenuFragment.msg_number.setVisibility(View.GONE);
			}
			else
				MenuFragment.msg_number.setVisibility(View.VISIBLE);
			LogUtils.debug("list", MeassageList.toString());
		}

	}


}
