/*
 * Shows the shopping-cart items from a List<Goods> and lets the user change quantities or remove
 * items while edit mode is on. Each row's buttons get a MyOnClickListener that writes the new
 * quantity or the removal into the shared list. notifyView then saves the whole list to "cart.txt"
 * through FileHelper and calls the RefreshPrice callback, so the screen can recompute its total.
 * setEdit flips isEdit and redraws every row, which switches the buttons and the price views.
 */
package com.obderio.mobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.callback.RefreshPrice;
import com.obderio.mobile.entity.Goods;
import com.obderio.mobile.util.FileHelper;
import com.obderio.mobile.util.ImageLoaderUtils;

import java.util.List;

public class CartAdapter extends BaseAdapter {
	/**
	 * Assigned only when the constructor gets a non-null list, so callers must pass one: getCount
	 * reads its size directly.
	 */
	private List<Goods> list; // 元数据
	private LayoutInflater inflater;
	private Context context;
	/**
	 * A single holder field is reused by every getView call; each listener gets its own reference
	 * to the holder that was current when it was bound.
	 */
	private ViewHolder holder;
	public Boolean isEdit = false;
	private RefreshPrice refreshPrice;

	public CartAdapter(List<Goods> list, Context context, RefreshPrice refreshPrice) {
		if (list != null) {
			this.list = list;
		}
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.refreshPrice = refreshPrice;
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
		// A new row is inflated only when there is no view to recycle; otherwise the holder cached
		// in the view's tag is reused.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_lv_cart, null);
			holder = new ViewHolder();
			holder.ib_subtract = (ImageButton) convertView//减
					.findViewById(R.id.ib_subtract);
			holder.ib_add = (ImageButton) convertView//加
					.findViewById(R.id.ib_add);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tvName);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.iV_goods = (ImageView) convertView
					.findViewById(R.id.ivPhoto);
			holder.delete_iv = (ImageView) convertView
					.findViewById(R.id.delete_iv);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.oneweiht_view=(TextView) convertView.findViewById(R.id.oneweiht_view);
			holder.twoweiht_view=(TextView) convertView.findViewById(R.id.twoweiht_view);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods goods = list.get(position);
		holder.tv_name.setText(goods.getGoods_name());
		holder.tv_number.setText(goods.getNumber());
		holder.tv_price.setText("￥"+goods.getShop_price());

		ImageLoaderUtils.getinstance(context).getImage(holder.iV_goods,
				goods.getGoods_img(), null, 1);
		// Edit mode shows the subtract, add and delete controls, hides the price and swaps which
		// of the two spacer views is visible; both branches set every one of these views, so
		// recycled rows never keep the other mode's state.
		if (isEdit) {
			holder.ib_subtract.setVisibility(View.VISIBLE);
			holder.delete_iv.setVisibility(View.VISIBLE);
			holder.ib_add.setVisibility(View.VISIBLE);
			holder.tv_price.setVisibility(View.GONE);
			holder.oneweiht_view.setVisibility(View.GONE);
			holder.twoweiht_view.setVisibility(View.VISIBLE);
		} else {
			holder.tv_price.setVisibility(View.VISIBLE);
			holder.ib_subtract.setVisibility(View.GONE);
			holder.ib_add.setVisibility(View.GONE);
			holder.delete_iv.setVisibility(View.GONE);
			holder.oneweiht_view.setVisibility(View.VISIBLE);
			holder.twoweiht_view.setVisibility(View.GONE);
		}
		// New listeners are made on every bind so that a recycled row's buttons act on the
		// position it now shows.
		holder.delete_iv.setOnClickListener(new MyOnClickListener(position,
				holder));
		holder.ib_subtract
				.setOnClickListener(new MyOnClickListener(position, holder));
		holder.ib_add.setOnClickListener(new MyOnClickListener(position, holder));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_price,oneweiht_view,twoweiht_view,tv_number;
		ImageButton ib_add,ib_subtract;
		ImageView iV_goods,delete_iv;
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int position;
		private ViewHolder viewHolder;

		public MyOnClickListener(int position, ViewHolder viewHolder) {
			this.position = position;
			this.viewHolder = viewHolder;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_subtract:
				// The current count is parsed from the row's TextView rather than read from the
				// list, so that text must hold a plain integer or parseInt throws
				// NumberFormatException. The count stops at zero: "1" becomes 0, and "0" stays 0.
				int decrease = Integer.parseInt(viewHolder.tv_number.getText().toString());
				if (decrease > 0) {
					decrease--;
				}else {
					decrease=0;
				}
				// Only this row's TextView is updated, with no notifyDataSetChanged; notifyView
				// still saves the list and refreshes the total.
				list.get(position).setNumber(decrease+"");
				viewHolder.tv_number.setText(decrease + "");
				notifyView();
				break;
			case R.id.ib_add:
				int increase = Integer.parseInt(viewHolder.tv_number.getText().toString());
				increase++;
				viewHolder.tv_number.setText(increase + "");
				list.get(position).setNumber(increase+"");
				notifyView();
				break;
			case R.id.delete_iv:
				// Removal asks for confirmation first; only the positive button changes the list.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示");
				builder.setMessage("确定要移除这款商品吗？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// The item at the captured position is removed, and saveData both
								// persists the list and redraws, so the remaining rows rebind with
								// their new positions.
								list.remove(position);
								saveData();
								if (refreshPrice != null) {
									refreshPrice.refreshPrice();
								}
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
				break;

			}

		}

	}

	/**
	 * The whole list is written on each change, so the file always matches the in-memory cart
	 * after any quantity edit or removal.
	 */
	private void notifyView() {
		FileHelper.saveEntity(list, "cart.txt");
		if (refreshPrice != null) {
			refreshPrice.refreshPrice();
		}
	}

	/**
	 * Returns the new mode so the caller can update its own controls, for example an edit or done
	 * label.
	 */
	public Boolean setEdit() {
		isEdit = !isEdit;
		notifyDataSetChanged();
		return isEdit;
	}
	/**
	 * Persists the list, notifies the callback and then redraws all rows; use this after any
	 * change to the list's size.
	 */
	public void saveData() {
		notifyView();
		notifyDataSetChanged();
	}
}
