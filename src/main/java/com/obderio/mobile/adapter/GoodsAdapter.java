/*
 * Binds each Goods to a row, reusing recycled views through a ViewHolder kept in the view's tag.
 * The thumbnail address is handed to ImageLoaderUtils for the row's picture. setData replaces the
 * list when given a non-null one and redraws the rows.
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
import com.obderio.mobile.entity.Goods;
import com.obderio.mobile.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of an order: picture, name, price and quantity per row.
 */
public class GoodsAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount and getView work when the constructor receives null.
	 */
	private List<Goods> list = new ArrayList<Goods>();
	private LayoutInflater inflater;
	private Context context;

	/**
	 * flag tells the screen: 0 the order confirmation, 1 the order detail; the rows look alike in
	 * both.
	 */
	public GoodsAdapter(Context context, List<Goods> list, int flag) {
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
		// A row is inflated only when no recycled view is offered; otherwise its holder is read
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_goods, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tvName);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods goods = list.get(position);
		holder.tv_name.setText(goods.getGoods_name());
		// Price and quantity get prefixes: a price of 12.5 and a number of 3 show as "￥12.5" and
		// "x3".
		holder.tv_price.setText("￥" + goods.getShop_price());
		holder.tv_number.setText("x" + goods.getNumber());
		// The picture is requested on every bind, recycled rows included, with null and 0 as the
		// last two arguments.
		ImageLoaderUtils.getinstance(context).getImage(holder.iv_photo,
				goods.getGoods_thumb(), null, 0);
		return convertView;
	}

	/**
	 * A null list keeps the current one; either way the rows are rebound.
	 */
	public void setData(List<Goods> list) {
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView iv_photo;
		TextView tv_name, tv_price, tv_number;
	}
}
