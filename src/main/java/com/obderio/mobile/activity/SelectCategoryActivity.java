/*
 * Category picker that loads categories with one request and shows them in a grid. initView binds
 * an adapter to the empty clist. initData shows progress and sends the category request. The
 * success callback replaces clist and passes it to the adapter with setData. Tapping a cell opens
 * CategrayActivity with that Category and its name in a Bundle.
 */
package com.obderio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.adapter.categrayAdapter;
import com.obderio.mobile.entity.Category;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页
 * @类名称: SelectCategoryActivity
 */
public class SelectCategoryActivity extends BaseActivity implements View.OnClickListener {

	private final String CATEGORY_ACTION="category_action";
	
	private Button title_iv_left;
	private GridView gridView;
	private categrayAdapter adapter;
	/**
	 * Starts empty so the adapter built in initView has a list. The reference is replaced when the
	 * response arrives, and the click listener always reads the current field.
	 */
	private List<Category> clist=new ArrayList<Category>();
	private RequestActivityPorvider requestActivityPorvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
	}

	@Override
	public void initView() throws Exception {
		((TextView)findViewById(R.id.title_text_center)).setText("选择分类");
		gridView=(GridView)findViewById(R.id.gridView);
		 adapter=new categrayAdapter(this, clist);
		gridView.setAdapter(adapter);
		title_iv_left=(Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(this);
		title_iv_left.setBackgroundResource(R.drawable.back);
	}


	@Override
	public void initData() throws Exception {
		if(requestActivityPorvider==null){
			requestActivityPorvider=new RequestActivityPorvider(this, this);
		}
		// Progress is shown before the category request is sent.
		showProgress(1);
		requestActivityPorvider.category(CATEGORY_ACTION);
	}

	@Override
	public void initListener() throws Exception {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(SelectCategoryActivity.this,CategrayActivity.class);
				Bundle bundle=new Bundle();
				// position indexes clist, which is the same list last handed to the adapter
				// through setData, so the tapped cell and the sent Category match.
				bundle.putSerializable("categray", clist.get(position));
				bundle.putSerializable("name", clist.get(position).getCat_name());
				intent.putExtras(bundle);
				startActivity(intent);
			
			}
		});
	}

	   @Override
	   public void handleActionSuccess(final String actionName,Object... args) {
		   super.handleActionSuccess(actionName,args);
		   if(actionName.equals(CATEGORY_ACTION)){
			   // args[0] is expected to be a List of Category; the cast is unchecked.
			   clist=(List<Category>)args[0];
			   // A null result leaves the adapter showing its earlier data.
			   if (clist!=null) {
			    adapter.setData(clist);
			   }
			   LogUtils.debug("list",clist.toString());
		   }
	    }
 	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			title_iv_left.setBackgroundResource(R.drawable.back2);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * This handler has only a default case, so every message it receives is ignored.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause here pairs with the resume call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
