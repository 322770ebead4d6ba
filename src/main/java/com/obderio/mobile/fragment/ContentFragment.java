/*
 * Home screen fragment: a banner slideshow sits above a grid of goods that pages through the goods
 * request, and title-bar buttons open the side menu, the cart, the city picker and the category
 * screen. initView loads the cached home list into goodsList. initData asks
 * RequestActivityPorvider for page 1. Replies return through handleActionSuccess or
 * handleActionError under GOODS_ACTION. page and isNext gate paging: getData clears isNext before
 * a request, a successful reply increments page and sets isNext again, and an error leaves it
 * false so pull-up stops requesting until a pull-down resets it. onResume recounts cart.txt for
 * the cart badge.
 */
package com.obderio.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderio.mobile.Constants;
import com.obderio.mobile.R;
import com.obderio.mobile.activity.CartActivity;
import com.obderio.mobile.activity.GoodsDetail;
import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.activity.SelectCategoryActivity;
import com.obderio.mobile.activity.SelectCityActivity;
import com.obderio.mobile.adapter.AdvertisingAdapter;
import com.obderio.mobile.adapter.GoodsListAdapter;
import com.obderio.mobile.entity.Banner;
import com.obderio.mobile.entity.Goods;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.slidingmenu.lib.SlidingMenu;
import com.obderio.mobile.util.FileHelper;
import com.obderio.mobile.util.LogUtils;
import com.obderio.mobile.view.MyGridView;
import com.obderio.mobile.view.SlideShowView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends BaseFragment implements View.OnClickListener,AbsListView.OnScrollListener {
	private String TAG = "ContentFragment";
	
	private SlidingMenu sm;
	/**
	 * Item clicks read this list by the clicked position. A page-1 reply replaces it and later
	 * pages append to it.
	 */
	private List<Goods> goodsList = new ArrayList<Goods>();
	public LinearLayout parent_view;
	private RelativeLayout parent_rl;
	private TextView city_tv;
	private SlideShowView slideshowView;// 滚动图片
	private MainActivity activity;
	private final String GOODS_ACTION = "goods_action";
	private RequestActivityPorvider requestActivityPorvider;
	// 下拉刷新
	private PullToRefreshScrollView scrollView;
	private AdvertisingAdapter introAdapter;
	private MyGridView gridView;
	/**
	 * True when another goods page may be requested. initData and pull-down set it; getData clears
	 * it before sending; a goods success sets it again; a goods error leaves it false.
	 */
	private Boolean isNext = true;
	/**
	 * Next page to ask for. Example: the first load asks page 1, the reply moves this to 2, and a
	 * pull-up then asks page 2.
	 */
	private int page = 1;
	private GoodsListAdapter categoryAdapter;
	private List<Banner> bannerList;
	private TextView tv_cart_number;
	/**
	 * Stays true until the first goods reply has filled the banner slideshow.
	 */
	private Boolean isInit = true;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Keeps this fragment object, with its list, paging state and adapters, across activity
        // recreation such as a rotation.
        setRetainInstance(true);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main, container, false);
	}

	@Override	
    public void onDestroy() {    
        super.onDestroy();    
    }    
	
	@Override	
    public void onDetach() {    
        super.onDetach();    
        // The provider holds the activity; the next one gets its own in initData.
        requestActivityPorvider = null;
    }    
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onResume() {
		super.onResume();
		// Reread on every resume, so the badge reflects cart changes made while this screen was
		// hidden.
		List<Goods> goods = (List<Goods>) FileHelper.getEntity("cart.txt");
		if(goods == null){
			goods = new ArrayList<Goods>();
		}
		// Looks up the badge view here if initView has not stored it yet.
		if(tv_cart_number == null){
			tv_cart_number = (TextView) getView().findViewById(R.id.tv_cart_number);
		}
		int num = calculate(goods);
		// The badge is shown only for a positive total; an empty or missing cart hides it.
		if(num <= 0){
			tv_cart_number.setVisibility(View.GONE);
		}else{
			tv_cart_number.setVisibility(View.VISIBLE);
			tv_cart_number.setText(num+"");
		}
	}
	
	/**
	 * Sums the quantity strings; a quantity that fails to parse, including null, counts as 0.
	 * Example: "2", "x" and "3" give 5. An empty list gives 0.
	 */
	public int calculate(List<Goods> list){
		int sum = 0;
		for(int i=0; i<list.size(); i++){
			int result = 0;
			try{
				result = Integer.parseInt(list.get(i).getNumber());
			}catch (Exception e) {
			}
			sum += result;
		}
		return sum;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	};
	
	@Override
	public void onStop() {
		super.onStop();
	};
	
	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		LogUtils.debug(TAG,"----initView---");
		// Starts the Umeng update check and allows it on mobile data as well as Wi-Fi.
		UmengUpdateAgent.update(getActivity());
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		parent_rl = (RelativeLayout) getView().findViewById(R.id.parent_rl);
		parent_view = (LinearLayout) getView().findViewById(R.id.parent_view);
		slideshowView = (SlideShowView) getView().findViewById(R.id.slideshowView);
		// Sizes the banner box to the full device width and half as tall, so a 720-pixel width
		// gives 720x360.
		parent_rl.setLayoutParams(new LinearLayout.LayoutParams(deviceWidth,(int)(deviceWidth * 0.5)));
		introAdapter = new AdvertisingAdapter(getActivity());
		scrollView = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);
		// Pull-down restarts at page 1 and re-enables paging, recreating the provider if onDetach
		// cleared it. Pull-up asks for the next page through getData.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshview) {
				showProgress(1);
				page = 1;
				isNext = true;
				if (requestActivityPorvider == null) {
					requestActivityPorvider = new RequestActivityPorvider(getActivity(), ContentFragment.this);
				}
				requestActivityPorvider.goods(GOODS_ACTION, "",page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshview) {
				getData();
				
			}
		});
		((TextView) getView().findViewById(R.id.title_text_center)).setText("森林果园");
		gridView = (MyGridView)getView().findViewById(R.id.gridView);
		categoryAdapter = new GoodsListAdapter(getActivity(),deviceWidth);
		gridView.setAdapter(categoryAdapter);
		gridView.setOnScrollListener(this);
		getView().findViewById(R.id.title_iv_left).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.title_iv_image).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.title_iv_image).setBackgroundResource(R.drawable.cart1);
		tv_cart_number = (TextView) getView().findViewById(R.id.tv_cart_number);
		tv_cart_number.setOnClickListener(this);
		city_tv = (TextView) getView().findViewById(R.id.city_tv);
		try {
			// Shows the cached home list until the network reply arrives; a missing cache or any
			// read failure falls back to an empty list.
			goodsList = (List<Goods>) FileHelper.getEntity(Constants.HOME_DATA);
		} catch (Exception e1) {
			goodsList = new ArrayList<Goods>();
		}
		if(goodsList == null){
			goodsList = new ArrayList<Goods>();
		}
	}
	
	public void setScrollY(){
		LogUtils.debug(TAG,"----smoothScrollTo---");
		parent_view.setVisibility(View.VISIBLE);
		parent_view.setVisibility(View.GONE);
	}
	
	int temp = 300;
	/**
	 * Message 1 pushes the current goodsList into the grid adapter on the thread that created this
	 * handler. Any other what value, such as the 0 sent after the first load, falls to default and
	 * does nothing.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(goodsList != null){
					categoryAdapter.setData(goodsList);
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void initListener() {
		getView().findViewById(R.id.title_iv_left).setOnClickListener(this);
		getView().findViewById(R.id.city_view).setOnClickListener(this);
		getView().findViewById(R.id.title_iv_image).setOnClickListener(this);
		getView().findViewById(R.id.category_view).setOnClickListener(this);
		// Passes both the whole Goods object and its id to the detail screen. A bad position or
		// any other failure is caught and only printed.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.debug(TAG,"----onItemClick---");
				try {
					Intent intent = new Intent(getActivity(),
					GoodsDetail.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("goods", goodsList.get(position));
					intent.putExtras(mBundle);
					intent.putExtra("goodsid", goodsList.get(position).getGoods_id());

					startActivity(intent);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void getGoods1(){
		if (isNext) {
			isNext = false;
			if(goodsList.size() == 0 || goodsList.size() == 1){
				page = 1;
				goodsList.clear();
			}
			LogUtils.debug(TAG,"----getGoods--2-");
			requestActivityPorvider.goods(GOODS_ACTION, "",1);
		} 
	}
	
	/**
	 * Resets paging before asking for page 1, so the reply replaces the list instead of appending
	 * to it.
	 */
	@Override
	public void initData() {
		if (requestActivityPorvider == null) {
			requestActivityPorvider = new RequestActivityPorvider(getActivity(), this);
		}
		LogUtils.debug(TAG,"----initData---");
		page = 1;
		isNext = true;
		requestActivityPorvider.goods(GOODS_ACTION, "",page);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data == null){
			return;
		}
		switch (resultCode) {
		case 1:
			String cityName = data.getStringExtra("cityName");
			String cityId = data.getStringExtra("cityId");
			city_tv.setText(cityName);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			// Opens the sliding menu only when it is closed; it does nothing if the menu is
			// already showing.
			if (!((MainActivity)getActivity()).mHelper.mSlidingMenu.isMenuShowing()) {
				((MainActivity)getActivity()).mHelper.mSlidingMenu.showMenu();
			}
			LogUtils.debug(TAG,((MainActivity)getActivity()).mHelper.mSlidingMenu.isMenuShowing()+"");
			break;
		// The badge and the cart icon both open the cart screen.
		case R.id.tv_cart_number:
		case R.id.title_iv_image:
			Intent intent1 = new Intent(getActivity(),CartActivity.class);
			startActivity(intent1);
			
			break;
		case R.id.city_view:
			Intent intent = new Intent(getActivity(),SelectCityActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.category_view:
			startActivity(new Intent(
					getActivity(),
					SelectCategoryActivity.class));
		default:
			break;
		}
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// Ends the pull-to-refresh spinner whichever action failed.
		scrollView.onRefreshComplete();
		args[0].toString();
		String errorMessage = args[1].toString();
		if(actionName.equals(GOODS_ACTION)){
			int dataSize = goodsList.size();
			isNext = false;
			if(dataSize >10){
				showToast("已经是最后一条了");
			}
			
		}else{
			showToast(errorMessage);
		}
}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){	//当停止滚动时
		
			if(view.getLastVisiblePosition() == view.getCount() - 1){	//当滚到最后一行
			}
		}
	}
	/**
	 * Sends a request only while isNext allows it; otherwise it just ends the pull-up spinner. An
	 * empty list forces page back to 1, and the progress indicator appears only for pages after
	 * the first.
	 */
	private void getData() {
		if (isNext) {
			isNext = false;
			if(goodsList == null || goodsList.size() == 0){
				page = 1;
			}
			if(page >1){
				showProgress(1);
			}
			requestActivityPorvider.goods(GOODS_ACTION, "",page);
		} else {
			scrollView.onRefreshComplete();
		}

	}
	@Override
	public void handleActionStart(String actionName, Object object) {
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public void handleActionSuccess(String actionName, Object... Lists) {
		super.handleActionSuccess(actionName, Lists);
		scrollView.onRefreshComplete();
		if (actionName.equals(GOODS_ACTION)) {
			List<Goods> goodsListTemp = (List<Goods>)Lists[0];
			if(page == 1){
				goodsList = goodsListTemp;
			}else{
				goodsList.addAll(goodsListTemp);
			}
			if(bannerList != null && !isInit){
				mHandler.sendEmptyMessageDelayed(1, 0);
			}else{
				isInit = false;
				bannerList = (List<Banner>)Lists[1];
				slideshowView.setData(bannerList);
				LogUtils.debug(TAG,"----smoothScrollTo---");
				mHandler.sendEmptyMessageDelayed(0, 500);
				mHandler.sendEmptyMessageDelayed(1, 200);
			}
			page++;
			isNext = true;
		}
	}

	

}
