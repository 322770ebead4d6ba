package com.obderio.mobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.entity.Msg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The user's messages: title, date and whether the message has been read.
 */
public class MsgAdapter extends BaseAdapter {
	private List<Msg> list = new ArrayList<Msg>();
	private LayoutInflater inflater;
	private Context context;

	public MsgAdapter(List<Msg> list, Context context) {
		if (list != null) {
			this.list = list;
		}
		this.context = context;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_message, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tvDate);
			holder.status_msg = (TextView) convertView.findViewById(R.id.status_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Msg msg = list.get(position);
		holder.tv_title.setText(msg.getTitle());
		holder.tv_date.setText(formatDate(msg.getCreate_time()));
		// is_read "1" is read; an unread message has a bold title and a red mark.
		if ("1".equals(msg.getIs_read())) {
			holder.tv_title.setTypeface(Typeface.DEFAULT);
			holder.status_msg.setText("已读");
			holder.status_msg.setTextColor(0xff999999);
		} else {
			holder.tv_title.setTypeface(Typeface.DEFAULT_BOLD);
			holder.status_msg.setText("未读");
			holder.status_msg.setTextColor(0xffe0402f);
		}
		return convertView;
	}

	/**
	 * create_time is in seconds since the epoch; text that is not a number is shown as it is.
	 */
	private String formatDate(String seconds) {
		try {
			long time = Long.parseLong(seconds);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	/**
	 * A null list keeps the current one; either way the rows are rebound.
	 */
	public void setData(List<Msg> list) {
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_title, tv_date, status_msg;
	}
}
