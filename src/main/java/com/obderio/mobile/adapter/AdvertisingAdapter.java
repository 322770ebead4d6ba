package com.obderio.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The home page's advertising rows. ContentFragment only constructs it and gives it no rows (the
 * banners are shown by SlideShowView), so it stays empty.
 */
public class AdvertisingAdapter extends BaseAdapter {

	public AdvertisingAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
