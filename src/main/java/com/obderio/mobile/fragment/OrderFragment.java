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

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.activity.LoginActivity;
import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.activity.OrderDetailActivity;
import com.obderio.mobile.entity.Order;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's orders. Logged out, the list is hidden behind the login prompt; a tapped order opens
 * OrderDetailActivity with the Order as the "order" extra.
 */
public class OrderFragment extends BaseFragment {
	private final String MYORDER_ACTION = "myorder_action";
	private RequestActivityPorvider requestActivityPorvider;
	private ListView lvOrder;
	private TextView empty_tv;
	private List<Order> orderList = new ArrayList<Order>();
	private OrderAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MainActivity calls refresh when it shows this fragment again; a resume (back from login
		// or an order) reloads only while the fragment is the visible one.
		if (!isHidden()) {
			refresh();
		}
	}

	@Override
	public void initView() {
		((TextView) getView().findViewById(R.id.title_text_center)).setText("我的订单");
		lvOrder = (ListView) getView().findViewById(R.id.lvOrder);
		empty_tv = (TextView) getView().findViewById(R.id.textView1);
		adapter = new OrderAdapter();
		lvOrder.setAdapter(adapter);
		getView().findViewById(R.id.title_iv_left).setVisibility(View.VISIBLE);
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
	}

	@Override
	public void initListener() {
		getView().findViewById(R.id.login_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// "type" makes LoginActivity return here instead of opening a new main screen.
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra("type", "");
						startActivity(intent);
					}
				});
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				intent.putExtra("order", orderList.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		if (requestActivityPorvider == null) {
			requestActivityPorvider = new RequestActivityPorvider(getActivity(), this);
		}
	}

	/**
	 * Reloads the orders while logged in; otherwise shows the login prompt.
	 */
	public void refresh() {
		if (MSystem.isLogin()) {
			getView().findViewById(R.id.login_tv).setVisibility(View.GONE);
			getView().findViewById(R.id.login_btn).setVisibility(View.GONE);
			lvOrder.setVisibility(View.VISIBLE);
			requestActivityPorvider.myorder(MYORDER_ACTION);
		} else {
			getView().findViewById(R.id.login_tv).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.login_btn).setVisibility(View.VISIBLE);
			lvOrder.setVisibility(View.GONE);
			empty_tv.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleActionStart(String actionName, Object result) {
		showProgress(1);
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		showToast(args[1].toString());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(MYORDER_ACTION)) {
			// A reply without an "order" list counts as no orders.
			orderList = (List<Order>) args[0];
			if (orderList == null) {
				orderList = new ArrayList<Order>();
			}
			empty_tv.setVisibility(orderList.size() == 0 ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shown text of an order status, as OrderDetailActivity reads it: "1" done, "3" unpaid.
	 */
	private String statusText(String status) {
		if ("1".equals(status)) {
			return "已完成";
		} else if ("2".equals(status)) {
			return "已付款";
		} else if ("3".equals(status)) {
			return "未付款";
		}
		return "";
	}

	/**
	 * add_time is in seconds since 1970 and is shown as local date and time, e.g. "2023-11-15 06:13".
	 * Text that is not a number is shown as it is.
	 */
	private String timeText(String addTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(
					Long.parseLong(addTime) * 1000));
		} catch (NumberFormatException e) {
			return addTime;
		}
	}

	/**
	 * One row per order: number, amount, status and time.
	 */
	private class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_lv_order, parent, false);
			}
			Order order = orderList.get(position);
			((TextView) convertView.findViewById(R.id.tv_order_sn)).setText("订单号：" + order.getOrder_sn());
			((TextView) convertView.findViewById(R.id.tv_order_price)).setText("￥" + order.getPay_fee());
			((TextView) convertView.findViewById(R.id.status_msg)).setText(statusText(order.getOrder_status()));
			((TextView) convertView.findViewById(R.id.tv_date)).setText(timeText(order.getAdd_time()));
			return convertView;
		}
	}
}
