package com.obderio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obderio.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down header (always row 0, so item positions are shifted by one) and a
 * "loading" footer. Pulling the header down past its full height and releasing calls onRefresh.
 */
public class XListView extends ListView {

	/**
	 * Pull distance is divided by this, so the header follows the finger at a slower pace.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;
	private LinearLayout header;
	private View headerContent;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView hint, time;
	private TextView footer;
	private int headerHeight;
	private float lastY = -1;
	private boolean refreshing = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		arrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		progressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		time = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		setHeaderHeight(0);
		// Not selectable, so a tap on the header never reaches the item click listener.
		addHeaderView(header, null, false);

		// The footer holds a text that shows only while a further page loads.
		LinearLayout footerBox = new LinearLayout(context);
		footer = new TextView(context);
		footer.setText("正在加载...");
		footer.setTextSize(14);
		footer.setTextColor(0xff888888);
		int pad = headerHeight / 4;
		footer.setPadding(0, pad, 0, pad);
		footer.setGravity(android.view.Gravity.CENTER);
		footer.setVisibility(View.GONE);
		footerBox.addView(footer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerBox, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Ends a refresh: hides the header and notes the time of the update.
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			time.setText(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
		}
		setHeaderHeight(0);
	}

	/**
	 * Shows the footer while the next page loads.
	 */
	public void loadMore() {
		footer.setVisibility(View.VISIBLE);
	}

	public void stopLoadMore() {
		footer.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int shown = header.getLayoutParams().height;
			if (!refreshing && getFirstVisiblePosition() == 0 && (shown > 0 || deltaY > 0)) {
				setHeaderHeight((int) (shown + deltaY / PULL_RATIO));
				setSelection(0);
				return true;
			}
			break;
		default:
			// ACTION_UP or ACTION_CANCEL: refresh if the header was pulled out far enough.
			lastY = -1;
			if (!refreshing && header.getLayoutParams().height > 0) {
				// The list took no part in the pull, so it must not take the release for a tap.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				if (header.getLayoutParams().height >= headerHeight && listener != null) {
					refreshing = true;
					setHeaderHeight(headerHeight);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Sets how much of the header shows and updates its arrow, hint and progress to match.
	 */
	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
		if (lp == null) {
			lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = height;
		header.setLayoutParams(lp);
		headerContent.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		if (refreshing) {
			arrow.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			hint.setText("正在刷新...");
		} else {
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			boolean ready = height >= headerHeight;
			arrow.setRotation(ready ? 180 : 0);
			hint.setText(ready ? "松开刷新数据" : "下拉刷新");
		}
	}

	/**
	 * Told when the header is pulled down and released.
	 */
	public interface IXListViewListener {
		public void onRefresh();
	}
}
