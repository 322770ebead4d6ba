/*
 * Shows Goods as cards with a thumbnail, name, price per portion, struck-through market price and
 * an optional tag, and opens GoodsDetail for the tapped card. The list starts empty: setData
 * replaces it, ignoring null, and clear empties the list currently held. The thumbnail height is
 * derived from the width passed to the constructor.
 */
package com.obderio.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.activity.GoodsDetail;
import com.obderio.mobile.entity.Goods;
import com.obderio.mobile.util.ImageLoaderUtils;
import com.obderio.mobile.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

	private Context context;
	private List<String> data = new ArrayList<String>();
	private LayoutInflater mInflater;
	/**
	 * One holder field is shared by all getView calls; it only holds the row currently being
	 * bound.
	 */
	ViewHolder holder = null;
	public int index = 0;
	private List<Goods> goodsList;
	/**
	 * Width used to size each thumbnail's height in getView.
	 */
	private int deviceWidth;

	public GoodsListAdapter(Activity context, int width) {
		goodsList = new ArrayList<Goods>();
		mInflater = LayoutInflater.from(context);
		this.deviceWidth = width;
		this.context = context;

	}

	/**
	 * Clears the list currently held, which after setData is the caller's own list object, then
	 * invalidates the adapter.
	 */
	public void clear() {
		goodsList.clear();
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	public Object getItem(int position) {
		return goodsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is also inflated afresh when a recycled view has no holder in its tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.category_item, null);
			holder = new ViewHolder();
			holder.parent_relativelayout = (RelativeLayout) convertView.findViewById(R.id.parent_relativelayout);
			holder.shop_iv = (ImageView) convertView.findViewById(R.id.shop_iv);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.market_price = (TextView) convertView.findViewById(R.id.market_price);
			holder.tag_name = (TextView) convertView.findViewById(R.id.tag_name);
			holder.shop_price = (TextView) convertView.findViewById(R.id.shop_price);
			holder.parent_view = convertView.findViewById(R.id.parent_view);
			// Thumbnail height is deviceWidth × 0.45 / 1.3, truncated: a width of 1080 gives 486 /
			// 1.3 = 373.8, so 373 pixels. This is set once per inflated row.
			holder.shop_iv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, (int) (deviceWidth * 0.45 / 1.3)));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods goods = goodsList.get(position);
		holder.goods_name.setText(goods.getGoods_name());
		holder.shop_price.setText("￥" + goods.getShop_price() + "/份");
		// The tag shows only for a non-null, non-empty name and is hidden otherwise, so a recycled
		// row never keeps an earlier item's tag.
		if (goods.getTag_name() != null && !goods.getTag_name().equals("")) {
			holder.tag_name.setVisibility(View.VISIBLE);
			holder.tag_name.setText(goods.getTag_name());
		} else {
			holder.tag_name.setVisibility(View.GONE);
		}
		
		holder.market_price.setText("￥" + goods.getMarket_price());
		// setFlags replaces the paint's whole flag set with the strike-through flag; it is applied
		// again on every bind.
		holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		String imageUrl = goods.getGoods_thumb();
		LogUtils.debug("网址", imageUrl);
		ImageLoaderUtils.getinstance(context).getImage(holder.shop_iv, imageUrl, null, 1);
		// The listener captures the position at bind time, so taps open the item this row
		// currently shows.
		holder.parent_view.setOnClickListener(new MyOnClickListener(position));
		return convertView;
	}

	class MyOnClickListener implements View.OnClickListener {
		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LogUtils.debug("ContentFragment", "----MyOnClickListener---");
			try {
				Intent intent = new Intent(context, GoodsDetail.class);
				Bundle mBundle = new Bundle();
				// The goods item is passed both whole, as a Serializable extra, and by id. It
				// needs Goods to be Serializable, and any failure here is only printed.
				mBundle.putSerializable("goods", goodsList.get(position));
				intent.putExtras(mBundle);
				// The id is sent as a separate extra alongside the whole Goods object.
				intent.putExtra("goodsid", goodsList.get(position).getGoods_id());
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	private class ViewHolder {
		public TextView goods_name;
		public TextView market_price;
		public TextView shop_price;
		public TextView tag_name;
		public ImageView shop_iv;
		public RelativeLayout parent_relativelayout;
		public LinearLayout select_checkBox;
		public View parent_view;

	}

	/**
	 * Stores the index in the public field and redraws all rows.
	 */
	public void onItemSetview(int index) {
		this.index = index;
		LogUtils.debug("ConfigArray", index + "----onItemSetview----");
		notifyDataSetChanged();
	}

	/**
	 * A null argument keeps the current list, but the adapter is notified in either case.
	 */
	public void setData(List<Goods> goodsList) {
		if (goodsList != null) {
			this.goodsList = goodsList;
		}
		notifyDataSetChanged();
	}
}
