/*
 * Lists help topics fetched from the backend and opens one on tap. After BaseFragment's setup,
 * initData makes the request provider once and asks for the topics under HELP_ACTION. The start
 * handler shows a progress dialog, success replaces helpList and refreshes the adapter, and an
 * error toasts the text at args[1]. HelpAdapter reads helpList directly, so replacing the list and
 * then notifying is enough to redraw.
 */
package com.obderio.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.activity.HelpActivity;
import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.entity.Help;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Help topics. A tapped topic opens HelpActivity with the Help as the "help" extra.
 */
public class HelpFragment extends BaseFragment {
	/**
	 * Tag of the topics request; handleActionSuccess matches it to tell this reply from any other
	 * action.
	 */
	private final String HELP_ACTION = "help_action";
	private RequestActivityPorvider requestActivityPorvider;
	private ListView lv;
	/**
	 * Starts empty so the adapter, set in initView before any reply arrives, shows zero rows
	 * instead of meeting null.
	 */
	private List<Help> helpList = new ArrayList<Help>();
	private HelpAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.help, container, false);
	}

	@Override
	public void initView() {
		((TextView) getView().findViewById(R.id.title_text_center)).setText("帮助");
		lv = (ListView) getView().findViewById(R.id.lv);
		adapter = new HelpAdapter();
		lv.setAdapter(adapter);
		getView().findViewById(R.id.title_iv_left).setVisibility(View.VISIBLE);
	}

	@Override
	public void initListener() {
		getView().findViewById(R.id.title_iv_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!((MainActivity) getActivity()).mHelper.mSlidingMenu.isMenuShowing()) {
							((MainActivity) getActivity()).mHelper.mSlidingMenu
									.showMenu();
						}
					}
				});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), HelpActivity.class);
				// position indexes helpList directly, which holds because the adapter's rows are
				// helpList in the same order.
				intent.putExtra("help", helpList.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// Kept once made, so running the setup steps again reuses the same provider.
		if (requestActivityPorvider == null) {
			requestActivityPorvider = new RequestActivityPorvider(getActivity(), this);
		}
		requestActivityPorvider.help(HELP_ACTION);
	}

	@Override
	public void handleActionStart(String actionName, Object result) {
		// Shown for every action; BaseFragment's finish, error and success handlers hide it again.
		showProgress(1);
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		// The base call hides the dialog first; the error text is expected at args[1].
		super.handleActionError(actionName, args);
		showToast(args[1].toString());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(HELP_ACTION)) {
			helpList = (List<Help>) args[0];
			// A reply without a list becomes an empty one, so getCount never calls size on null.
			if (helpList == null) {
				helpList = new ArrayList<Help>();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * One row per topic, showing its title.
	 */
	private class HelpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return helpList.size();
		}

		@Override
		public Object getItem(int position) {
			return helpList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; the title is set again below, since it is the
			// only text that changes.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_lv_help, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tvTitle)).setText(helpList.get(position).getTitle());
			return convertView;
		}
	}
}
