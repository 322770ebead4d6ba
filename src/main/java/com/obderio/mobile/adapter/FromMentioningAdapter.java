/*
 * Adapts a list of pick-up addresses for a ListView, one item_from_mentioning row per address.
 * getView caches the row's views in a ViewHolder and writes only the address into the name field.
 * setData replaces the list reference and redraws.
 */
package com.obderio.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.entity.FromMentioningAddress;

import java.util.List;

public class FromMentioningAdapter extends BaseAdapter{
	private List<FromMentioningAddress> fromMentioningList; // 地址集合
	private LayoutInflater inflater;
	private Context context;
	
	public FromMentioningAdapter(Context context, List<FromMentioningAddress> fromMentioningList) {
		this.context = context;
		// The list is stored without a null check, and getCount reads its size directly, so a list
		// must be supplied.
		this.fromMentioningList = fromMentioningList;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return fromMentioningList.size();
	}

	@Override
	public Object getItem(int position) {
		return fromMentioningList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_from_mentioning, null);
			holder = new ViewHolder();
			holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
			convertView.setTag(holder);
		}else{
			// The recycled row's holder is read from its tag, which was set when the row was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		FromMentioningAddress address = fromMentioningList.get(position);
		// Only the name field is bound; tv_1, price_tv and iv_1 keep whatever the layout or a
		// recycled row left in them.
		holder.tv_name.setText(address.getAddress());
		
		return convertView;
	}

	/**
	 * The adapter keeps the caller's list reference; later changes to that list show up at the
	 * next notify.
	 */
	public void setData(List<FromMentioningAddress> mList){
		this.fromMentioningList = mList;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		 public TextView tv_1;
		 public TextView price_tv;//提货价
		 public TextView tv_name;//自提点名称
		 public ImageView iv_1;//默认地址标识
	}
}
