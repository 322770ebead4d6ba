/*
 * Binds each Category to a grid cell. The name goes into the cell's text and the image address
 * goes to ImageLoaderUtils. A ViewHolder kept in the view's tag lets recycled cells skip the view
 * lookups. setData swaps in a new non-null list and redraws the cells.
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
import com.obderio.mobile.entity.Category;
import com.obderio.mobile.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods categories in a grid: picture and name per cell.
 */
public class categrayAdapter extends BaseAdapter {
	/**
	 * Starts empty, so a null list from the caller gives an empty grid.
	 */
	private List<Category> list = new ArrayList<Category>();
	private LayoutInflater inflater;
	private Context context;

	public categrayAdapter(Context context, List<Category> list) {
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
		// A cell is inflated only when no recycled view is offered; otherwise its holder comes
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_gv_item, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Category category = list.get(position);
		holder.tv_name.setText(category.getCat_name());
		// The picture is requested on every bind, recycled cells included, with null and 0 as the
		// last two arguments.
		ImageLoaderUtils.getinstance(context).getImage(holder.iv_photo,
				category.getCat_img(), null, 0);
		return convertView;
	}

	/**
	 * A null list keeps the current one; either way the cells are rebound.
	 */
	public void setData(List<Category> list) {
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView iv_photo;
		TextView tv_name;
	}
}
