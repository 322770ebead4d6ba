/*
 * Lists the goods of one category, passed in the "categray" intent extra, in a grid that loads
 * further pages when the user scrolls to the end. getData, isNext and nextPage form a simple
 * pager: isNext blocks a new request until the current one succeeds, nextPage names the page to
 * ask for, and handleActionSuccess replaces the list for page 1 or appends to it otherwise, then
 * moves to the next page. Tapping an item opens GoodsDetail with its id and the goods object.
 */
package com.obderio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.adapter.GoodsListAdapter;
import com.obderio.mobile.entity.Category;
import com.obderio.mobile.entity.Goods;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CategrayActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private Category category;

	private String name;

	private GridView gridView;

	private GoodsListAdapter categoryAdapter;

	private List<Goods> goodsList = new ArrayList<Goods>();

	private RequestActivityPorvider requestActivityPorvider;

	private final String GOODS_ACTION = "goods_action";

	/**
	 * True while no goods request is in flight; cleared when a request is sent and set again only
	 * on success, so after an error getData sends no further requests.
	 */
	private boolean isNext = true;

	/**
	 * Page to ask for next, starting at 1 and increased after each successful page.
	 */
	private int nextPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categray);
	}

	@Override
	public void initView() throws Exception {
		gridView = (GridView) findViewById(R.id.gridView);
		// If the intent has no category, getCat_name throws here and the base class shows its init
		// error toast.
		category = (Category) getIntent().getSerializableExtra("categray");
		name = category.getCat_name();
		TextView title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText(name);
		// deviceWidth is the static screen width recorded by BaseActivity.
		categoryAdapter = new GoodsListAdapter(this, deviceWidth);
		gridView.setAdapter(categoryAdapter);
		final Button title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title_iv_left.setBackgroundResource(R.drawable.back2);
				CategrayActivity.this.finish();
			}
		});
		gridView.setOnScrollListener(this);
	}

	@Override
	public void initListener() throws Exception {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CategrayActivity.this,
						GoodsDetail.class);
				intent.putExtra("goodsid", goodsList.get(position).getGoods_id());
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("goods", goodsList
						.get(position));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});

	}

	@Override
	public void initData() {
		showProgress(1);
		if (requestActivityPorvider == null) {
			requestActivityPorvider = new RequestActivityPorvider(this, this);
		}
		getData();
	}

	/**
	 * 加载下一页数据（上一次请求完成前不重复请求）
	 */
	private void getData() {
		if (isNext) {
			isNext = false;
			// An empty list always restarts paging from page 1.
			if (goodsList == null || goodsList.size() == 0) {
				nextPage = 1;
			}
			// For page 1, initData has already opened the dialog, so only later pages open it
			// here.
			if (nextPage > 1) {
				showProgress(1);
			}
			String id = category.getId();
			requestActivityPorvider.goods(GOODS_ACTION, id, nextPage);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only once scrolling stops with the last item visible.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			getData();
		}
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		args[0].toString();
		String errorMsg = args[1].toString();
		// A failed goods request stops paging; the "last item" toast shows only when more than 40
		// goods are loaded, e.g. 45 loaded gives the toast and 20 stays silent. Other actions show
		// the server's message.
		if (actionName.equals(GOODS_ACTION)) {
			int dataSize = goodsList.size();
			isNext = false;
			if (dataSize > 40) {
				showToast("已经是最后一条了");
			}
		} else {
			showToast(errorMsg);
		}

	}

	@Override
	public void handleActionStart(String actionName, Object object) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(GOODS_ACTION)) {
			List<Goods> goodsListTemp = (List<Goods>) args[0];
			// Page 1 replaces the list with the reply and later pages append to it; e.g. after two
			// pages of 20 items the grid holds 40 and nextPage is 3.
			if (nextPage == 1) {
				goodsList = goodsListTemp;
			} else {
				goodsList.addAll(goodsListTemp);
			}
			if (goodsList != null) {
				categoryAdapter.setData(goodsList);
			}
			nextPage++;
			isNext = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
