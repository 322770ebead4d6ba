/*
 * Lists City entries grouped by a sort letter, showing a letter header above the first city of
 * each group. getSectionForPosition turns a row's sort letter into a char code, and
 * getPositionForSection scans for the first row whose upper-cased sort letter has that code.
 * getView shows a header only where the two agree. A leading "#" row is labelled as the GPS
 * location instead. updateView swaps in a new list and redraws.
 */
package com.obderio.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.entity.City;

import java.util.List;

public class CityAdapter extends BaseAdapter{


	private LayoutInflater inflater;
	private List<City> mData;
	private Context context;

	/**
	 * A null list leaves mData unset, so callers must pass a list or call updateView before the
	 * adapter is drawn.
	 */
	public CityAdapter(Context context, List<City> mData, int flag) {
		this.context=context;
		if (mData != null) {
			this.mData = mData;
		}
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ASCII值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first character's code as-is, for example "B" gives 66. An empty sort string
		// makes charAt throw.
		return mData.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ASCII值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top for each call, giving the first matching index, or -1 when no
		// row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mData.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_item, null);
			holder = new ViewHolder();
			holder.city_tv = (TextView) convertView.findViewById(R.id.city_name);
			holder.city_sort = (TextView) convertView.findViewById(R.id.city_sort);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final City bean = mData.get(position);
		// A city with an empty name shows its address instead.
		holder.city_tv.setText(bean.getName().equals("")?bean.getAddress():bean.getName());
		// The GPS label applies only to the very first row when its sort letter is "#"; any other
		// row takes the section path below.
		if(position==0 && "#".equals(bean.getSortLetters())){
			holder.city_sort.setVisibility(View.VISIBLE);
			holder.city_sort.setText("GPS定位");
		}else {
			int section = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的Char的位置
			if (position == getPositionForSection(section)) {
				holder.city_sort.setVisibility(View.VISIBLE);
				holder.city_sort.setText(bean.getSortLetters());
			} else {
				holder.city_sort.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public void updateView(List<City> list) {
		this.mData = list;
		notifyDataSetChanged();
	}
	class ViewHolder {
		TextView city_tv ,city_sort;

	}
}
