/*
 * Binds each Address to a row, reusing recycled views through a ViewHolder kept in the view's tag.
 * Each row's edit button opens AddressEditActivity with that row's Address attached. setData
 * replaces the list only when given a non-null one.
 */
package com.obderio.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.activity.AddressEditActivity;
import com.obderio.mobile.entity.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's addresses: consignee, phone, full address, the default mark and an edit button that
 * opens the address in AddressEditActivity.
 */
public class AddressAdapter extends BaseAdapter {
	/**
	 * Starts empty, so a null list from the caller gives zero rows instead of a failure in
	 * getCount.
	 */
	private List<Address> list = new ArrayList<Address>();
	private LayoutInflater inflater;
	private Context context;

	public AddressAdapter(Context context, List<Address> list) {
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
		// A row is inflated only when no recycled view is offered; otherwise the holder in its tag
		// spares the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_address, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.default_tv = (TextView) convertView.findViewById(R.id.default_tv);
			holder.edit_btn = (Button) convertView.findViewById(R.id.edit_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Address address = list.get(position);
		holder.tv_name.setText(address.getConsignee());
		// The mobile number first, the telephone when there is no mobile.
		holder.tv_phone.setText(address.getPhone().equals("") ? address.getTel() : address.getPhone());
		// The region names and the detail text are joined with no separator, so province, city,
		// area, town and street read as one string.
		holder.tvAddress.setText(address.getProvince_name() + address.getCity_name()
				+ address.getArea_name() + address.getTown_name() + address.getAddress());
		// The mark is set either way, so a recycled row never keeps another address's default
		// mark.
		holder.default_tv.setVisibility("1".equals(address.getIs_default()) ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, so even a recycled view opens the address of the
		// row it now shows.
		holder.edit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddressEditActivity.class);
				Bundle bundle = new Bundle();
				// The Address goes whole as a serializable extra under "address", the key
				// AddressEditActivity reads to enter edit mode.
				bundle.putSerializable("address", address);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * A null list keeps the current one; either way the rows are rebound.
	 */
	public void setData(List<Address> list) {
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_name, tv_phone, tvAddress, default_tv;
		Button edit_btn;
	}
}
