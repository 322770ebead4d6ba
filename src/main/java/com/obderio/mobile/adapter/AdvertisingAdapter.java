package com.obderio.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obderio.mobile.entity.Banner;
import com.obderio.mobile.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pictures, one per row; it starts empty until setData gives it banners.
 */
public class AdvertisingAdapter extends BaseAdapter {
	private List<Banner> list = new ArrayList<Banner>();
	private Context context;

	public AdvertisingAdapter(Context context) {
		this.context = context;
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
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		ImageLoaderUtils.getinstance(context).getImage(imageView, list.get(position).getPic(), null, 0);
		return imageView;
	}

	/**
	 * A null list keeps the current one; either way the rows are rebound.
	 */
	public void setData(List<Banner> list) {
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}
}
