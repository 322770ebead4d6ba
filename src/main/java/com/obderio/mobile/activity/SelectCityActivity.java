/*
 * City picker that loads a city list, groups it by pinyin initial and returns the chosen city to
 * the caller. initData sends the request. The success callback tags each city with a sort letter,
 * sorts the list, copies it into cityTotalData, and posts message 0 to mHandler, which creates or
 * refreshes the adapter. Typing in the search box filters the full list into cityData in place.
 * The letter bar jumps the list to a section and shows that letter in a popup. Tapping a city
 * returns its name and id with result code 1.
 */
package com.obderio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obderio.mobile.R;
import com.obderio.mobile.adapter.CityAdapter;
import com.obderio.mobile.entity.City;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.util.LogUtils;
import com.obderio.mobile.util.PinyinComparator;
import com.obderio.mobile.view.CharacterParser;
import com.obderio.mobile.view.ClearEditText;
import com.obderio.mobile.view.ContactLeftListview;
import com.pami.utils.MLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市页
 * @类名称: SelectCityActivity
 */
public class SelectCityActivity extends BaseActivity {

	private final String GETCITY_ACTION="getcity_action";
	
	private ClearEditText search_edit=null;
	private ListView cityList=null;
	private CityAdapter adapter=null;
	/**
	 * This is the list the adapter shows and the item clicks index. filterData and the success
	 * callback rebuild it in place, so the adapter keeps the same list object.
	 */
	private List<City> cityData=new ArrayList<City>();
	/**
	 * The full sorted list. Only the success callback writes it; filterData reads from it.
	 */
	private List<City> cityTotalData=new ArrayList<City>();
	private CharacterParser characterParser=null;
	private PinyinComparator pinyinConparator=null;
	private ContactLeftListview leftList=null;
	private RequestActivityPorvider requestActivityPorvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
	}
	@Override
	public void initData() throws Exception {
		if (requestActivityPorvider==null) {
			requestActivityPorvider=new RequestActivityPorvider(this, this);
		}
		requestActivityPorvider.requestCitys(GETCITY_ACTION);
		// The parser and comparator are set right after the request is sent. The success callback
		// and filterData both need them.
		characterParser=CharacterParser.getInstance();
		pinyinConparator=new PinyinComparator();
	}

	@Override
	public void initListener() throws Exception {
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent=new Intent();
					// position indexes cityData, the list as currently filtered.
					intent.putExtra("cityName", cityData.get(position).getName());
					intent.putExtra("cityId", cityData.get(position).getId());
					// The caller receives result code 1 with the cityName and cityId extras.
					setResult(1, intent);
					finish();
			}
		});
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				 filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		 leftList.setOnTouchAssortListener(
				   new ContactLeftListview.OnTouchAssortListener(){
					  // Inflated once for this listener and reused for every popup it shows.
					  View layoutView=LayoutInflater.from(SelectCityActivity.this).inflate(R.layout.contacts_left_list_dialog, null);
				      TextView text=(TextView)layoutView.findViewById(R.id.content);
				      PopupWindow popupWindow;
				      @Override
				      public void onTouchAssortUP() {
				    	  if(popupWindow!=null){
				    		  popupWindow.dismiss();
				    	  }
				    	  popupWindow=null;
				      }
				      @Override
				      public void onTouchAssortListener(String str) {
				    	  try{
				    		  // "#" and "↑" scroll to the top, and the section lookup below still
				    		  // runs for them.
				    		  if("#".equals(str)||"↑".equals(str)){
				    		  		  cityList.setSelection(0);
				    		  	}
				    		  // An index of -1 means no section starts with that letter, so the
				    		  // list stays where it is.
				    		  int index=adapter.getPositionForSection(str.charAt(0));
				    		  if(index!=-1){
				    			  cityList.setSelection(index);
				    		  }
				    		  // One popup is created per touch gesture. onTouchAssortUP dismisses
				    		  // it and clears the field, so the next touch creates a new one.
				    		  if(popupWindow==null){
				    			  popupWindow=new PopupWindow(layoutView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
				    			  popupWindow.showAtLocation(cityList.getRootView(), Gravity.CENTER, 0, 0);
				    		  }
				    		  text.setText(str);
				    	  }catch(Exception e){
				    		  e.printStackTrace();
				    	  }
				      }
				   }
		 );
	}

	protected void filterData(String text) {
		// Before any data has loaded, filtering does nothing and cityData is left as it is.
		if(cityTotalData==null||cityTotalData.isEmpty()){
			return;
		}
		cityData.clear();
		// An empty query restores the full list, which is already sorted.
		if(TextUtils.isEmpty(text)){
			cityData.addAll(cityTotalData);
			adapter.updateView(cityData);
			return;
		}
		City city=null;
		for(int i=0;i<cityTotalData.size();i++){
			city=this.cityTotalData.get(i);
			// A case-sensitive substring match on the name; for example, a one-character query
			// matches every name containing that character.
			if(city.getName().contains(text)){
				cityData.add(city);
				MLog.e("devlog", "筛选结果:"+city.toString());
			}
		}
		 // The filtered subset is sorted again with the same comparator.
		 Collections.sort(cityData, this.pinyinConparator);
		 adapter.updateView(cityData);
	}
	
	@Override
	public void handleActionSuccess(final String actionName,Object... args) {
		super.handleActionSuccess(actionName,args);
		try{
		if(actionName.equals(GETCITY_ACTION)){
				List<City> result=(List<City>)args[0];
				cityData.clear();
			    for(City city:result){
	 	LogUtils.debug(GETCITY_ACTION, result.size()+"------"+city.getName()+"----getSelling---"+city.getName());
		String pinyin=characterParser.getSelling(city.getName());
		// The sort letter is the uppercased first character of the pinyin spelling; for example, a
		// spelling starting with 'b' gives "B".
		String sortString=pinyin.substring(0,1).toUpperCase();
				LogUtils.debug(GETCITY_ACTION, sortString+"-------"+pinyin);
		//正则表达式，判断首字母是否是英文字母
		if(sortString.matches("[A-Z]")){
			city.setSortLetters(sortString.toUpperCase());
		}else{
			city.setSortLetters("#");
		}
			cityData.add(city);
	}
				// The list is sorted once here, then copied into cityTotalData as the unfiltered
				// source for later searches.
				Collections.sort(cityData , pinyinConparator);//排序
												cityTotalData.clear();
				cityTotalData.addAll(cityData);
				// The refresh runs through mHandler as message 0, the only case it handles.
				mHandler.sendEmptyMessage(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
				 	// Created on the first load around cityData, so later in-place filtering only
				 	// needs updateView or notifyDataSetChanged.
				 	if (adapter==null) {
						adapter=new CityAdapter(SelectCityActivity.this, cityData, R.layout.city_item);
						cityList.setAdapter(adapter);
					}
				 	adapter.notifyDataSetChanged();
				 	break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void initView() throws Exception {
		((TextView)findViewById(R.id.title_text_center)).setText("选择城市");
		Button title_iv_left=(Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setBackgroundResource(R.drawable.back);
		title_iv_left.setOnClickListener(new View.OnClickListener() {             //返回
			@Override
			public void onClick(View v) {
				title_iv_left.setBackgroundResource(R.drawable.back2);
				finish();
			}
		});
		
		// These views are bound here, and initListener dereferences all three, so listeners can
		// only be attached after this runs.
		search_edit=(ClearEditText)findViewById(R.id.search_edit);
		cityList=(ListView)findViewById(R.id.exlist_view);
		leftList=(ContactLeftListview)findViewById(R.id.list_view);
	}
	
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
