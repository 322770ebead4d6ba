/*
 * Binds each Coupon to a row, reusing recycled views through a ViewHolder kept in the view's tag.
 * The isuse flag chooses between two sets of status text, colours and row opacity. setData
 * replaces the list when given a non-null one and redraws the rows.
 */
package com.obderio.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.entity.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons: name, value and note; a used coupon (isuse "1") is greyed and marked.
 */
public class CouponAdapter extends BaseAdapter {
	/**
	 * Starts empty, so a null list from the caller gives zero rows.
	 */
	private List<Coupon> list = new ArrayList<Coupon>();
	private LayoutInflater inflater;
	private Context context;

	public CouponAdapter(Context context, List<Coupon> list) {
		this.context = context;
		if (list != null) {
			this.list = list;
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no view to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_coupon, null);
			holder = new ViewHolder();
			holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.status_msg = (TextView) convertView.findViewById(R.id.status_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon coupon = list.get(position);
		// The price is the currency sign followed by the raw value; a price of "5" shows as "￥5".
		holder.price_tv.setText("￥" + coupon.getPrice());
		holder.tv_name.setText(coupon.getName());
		holder.tv_info.setText(coupon.getMark());
		// Both branches set the look, so a recycled row never keeps the other state.
		if ("1".equals(coupon.getIsuse())) {
			holder.status_msg.setText("已使用");
			holder.status_msg.setTextColor(0xff999999);
			holder.price_tv.setTextColor(0xff999999);
			convertView.setAlpha(0.5f);
		} else {
			// Any isuse other than "1", null included, counts as usable, and full opacity is
			// restored.
			holder.status_msg.setText("可使用");
			holder.status_msg.setTextColor(0xff3a9d3a);
			holder.price_tv.setTextColor(0xffe0402f);
			convertView.setAlpha(1f);
		}
		return convertView;
	}

	/**
	 * A null list keeps the current one; either way the rows are rebound.
	 */
	public void setData(List<Coupon> list) {
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView price_tv, tv_name, tv_info, status_msg;
	}
}
