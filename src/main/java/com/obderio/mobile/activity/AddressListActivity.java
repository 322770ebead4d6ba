/*
 * Shows the user's saved delivery addresses in a pull-to-refresh list and reloads them from the
 * server each time the screen resumes or the list is pulled down. The base class's setContentView
 * runs initView, initListener and initData in that order, so the request provider exists before
 * onResume sends the first request. The reply comes back to handleActionSuccess under
 * ADDRESS_ACTION, replaces the list and is handed to the adapter. Tapping an address either
 * returns it to the caller, when the launching intent has a "type" extra, or opens it for editing.
 */
package com.obderio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.adapter.AddressAdapter;
import com.obderio.mobile.entity.Address;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private RequestActivityPorvider requestActivityPorvider;

	private List<Address> addressList = new ArrayList<Address>();

	/**
	 * Action name sent with every address request; handleActionSuccess compares against it to pick
	 * out the address reply.
	 */
	private final String ADDRESS_ACTION = "address_action";

	private Button title_iv_right, title_iv_left;

	private XListView listView;

	private AddressAdapter addressAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);
	}

	@Override
	public void initView() throws Exception {
		((TextView) findViewById(R.id.title_text_center)).setText("我的收货地址");
		title_iv_right = (Button) findViewById(R.id.title_iv_right);
		title_iv_right.setText("新增");
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_right.setVisibility(View.VISIBLE);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.address_lv);
		listView.setXListViewListener(this);
		// The adapter starts with the empty list; handleActionSuccess reassigns the field rather
		// than filling it, so new data reaches the adapter only through setData.
		addressAdapter = new AddressAdapter(this, addressList);
		listView.setAdapter(addressAdapter);
	}

	@Override
	public void initListener() throws Exception {
		findViewById(R.id.button1).setOnClickListener(this);
		title_iv_right.setOnClickListener(this);
		title_iv_left.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one because of the list header
				if (getIntent().hasExtra("type")) {
					// With a "type" extra the screen works as a picker: the chosen address goes
					// back to the caller with result code 1 and the screen closes.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("address",
							addressList.get(position - 1));
					intent.putExtras(bundle);
					setResult(1, intent);
					finish();
				} else {
					// Without the extra the tapped address opens for editing; because onResume
					// reloads, any change shows up on return.
					Intent intent = new Intent(AddressListActivity.this,
							AddressEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("address",
							addressList.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initData() throws Exception {
		// Keeps a single provider even though initData runs again on every setContentView call.
		if (requestActivityPorvider == null) {
			requestActivityPorvider = new RequestActivityPorvider(this, this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty-state button and the title's "新增" button both open the edit screen with no
		// address, to create a new one.
		case R.id.button1:
		case R.id.title_iv_right:
			showProgress(1);
			Intent intent = new Intent(AddressListActivity.this,
					AddressEditActivity.class);
			startActivity(intent);
			break;
		case R.id.title_iv_left:
			title_iv_left.setBackgroundResource(R.drawable.back2);
			finish();
			break;
		}

	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// The error callback is expected to carry the message as its second argument.
		String errorMsg = args[1].toString();
		showToast(errorMsg);
		// Ends the pull-down indicator whether the load came from a pull or from onResume.
		listView.stopRefresh();
	}

	@Override
	public void handleActionStart(String actionName, Object object) {
		showProgress(1);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		listView.stopRefresh();
		// Replies under other action names only get the progress dialog hidden by the base class.
		if (actionName.equals(ADDRESS_ACTION)) {
			addressList = (List<Address>) (args[0]);
			// An empty result shows the hint text and the add button; one or more addresses hide
			// both.
			if (addressList.size() == 0) {
				findViewById(R.id.textView1).setVisibility(View.VISIBLE);
				findViewById(R.id.button1).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.textView1).setVisibility(View.GONE);
				findViewById(R.id.button1).setVisibility(View.GONE);
			}
			addressAdapter.setData(addressList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		showProgress(1);
		// Reloading on every resume makes additions and edits from the edit screen visible when
		// the user comes back.
		requestActivityPorvider.address(ADDRESS_ACTION);
	}

	@Override
	public void onRefresh() {
		showProgress(1);
		requestActivityPorvider.address(ADDRESS_ACTION);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
