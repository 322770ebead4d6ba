/*
 * Side menu fragment: its rows switch the main activity's content through setCurrentView. The
 * account row sends a user who is not logged in to the login screen instead. onCreate sends the
 * index request with 1, and its reply fills the unread-message badge, hiding it when the count is
 * "0". initView also hides the badge when no user is logged in.
 */
package com.obderio.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.activity.LoginActivity;
import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;

import java.util.List;

public class MenuFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Static, so every access goes through the class; it holds whichever badge view initView found
	 * most recently.
	 */
	public static TextView msg_number;
	private RequestActivityPorvider requestActivityPorvider;
	int index = -1;
	private final String INDEX_ACTION = "index_action";
	
	/**
	 * The request goes out before the view exists. handleActionSuccess writes to msg_number, so
	 * that field must be set by the time the reply is handled.
	 */
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if (requestActivityPorvider == null) {
			requestActivityPorvider = new RequestActivityPorvider(getActivity(), this);
		}
    	requestActivityPorvider.index(INDEX_ACTION, 1);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.left_menu, container, false);
	}
	
	@Override
	public void initView() {
		msg_number = (TextView) getView().findViewById(R.id.msg_number);
		if (!MSystem.isLogin()) {
			msg_number.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void initListener() {
		getView().findViewById(R.id.main_view).setOnClickListener(this);
		getView().findViewById(R.id.order_view).setOnClickListener(this);
		getView().findViewById(R.id.account_view).setOnClickListener(this);
		getView().findViewById(R.id.message_view).setOnClickListener(this);
		getView().findViewById(R.id.help_view).setOnClickListener(this);
	}
	
	@Override
	public void initData() {
	}
	
	@Override
	public void handleActionSuccess(String actionName, Object... Lists) {
		super.handleActionSuccess(actionName, Lists);
		if (actionName.equals(INDEX_ACTION)) {
			List advertisingList = (List) Lists[0];
			String totalNoRead = (String) Lists[1];
			msg_number.setText(totalNoRead+"");
			if (totalNoRead.equals("0")) {
				msg_number.setVisibility(View.GONE);
			}else{
				msg_number.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the main row also toggles the sliding menu after switching content.
		case R.id.main_view:
			((MainActivity) getActivity()).setCurrentView("open_mainFragment");
			((MainActivity)getActivity()).toggle();
			break;
		case R.id.order_view:
			((MainActivity) getActivity()).setCurrentView("open_orderFragment");
			break;
		case R.id.account_view:
			// A logged-out user goes to LoginActivity instead of the account view.
			if (MSystem.isLogin()) {
				((MainActivity) getActivity()).setCurrentView("open_accountFragment");
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.message_view:
			((MainActivity) getActivity()).setCurrentView("open_messageFragment");
			break;
		case R.id.help_view:
			((MainActivity) getActivity()).setCurrentView("open_helpFragment");
			break;
		default:
			break;
		}
	}

}
