/*
 * Shows one product's details and lets the user change a quantity, add the product to a locally
 * stored cart, buy it or share it. Data can arrive preloaded in the "goods" intent extra; initView
 * shows it at once, and initData always asks for full details by "goodsid". When they arrive,
 * handleActionSuccess replaces the shared goods field and setData fills the screen, loads the
 * product web page and may start the countdown. The cart lives in the file "cart.txt", which both
 * the add-to-cart handler and calculate read, and the cart badge is recomputed from that file on
 * every resume.
 */
package com.obderio.mobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.entity.Goods;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.umeng.UmengShare;
import com.obderio.mobile.util.FileHelper;
import com.obderio.mobile.util.ImageLoaderUtils;
import com.obderio.mobile.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GoodsDetail extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Log tag used by the countdown and web page debug output.
	 */
	private String TAG = GoodsDetail.class.getSimpleName();
	
	private TextView tv_name;
	private TextView tv_market_price;
	private TextView tv_shop_price;
	private TextView iv_goods_desc;
	private TextView tv_number;
	private TextView tv_surplus_time;
	private TextView tv_specs;
	private TextView tv_info;

	private Button tv_cart_number;
	private ImageView iv_goods_img;
	private WebView webView;
	/**
	 * Quantity shown in tv_number; it starts from the layout's text and is copied onto goods
	 * whenever data is shown or a purchase starts.
	 */
	private WebSettings settings;
	
	private int fontSize;
	private LinearLayout car_view;
	private RequestActivityPorvider requestActivityPorvider;
	private final String DETAIL_ACTION = "detail_action";
	private TextView tv_tag_name;
	
	/**
	 * Cart list read from "cart.txt" for an add-to-cart click, changed in memory, then written
	 * back.
	 */
	private List<Goods> goodsList;
	/**
	 * Cart list reread by calculate for totalling only.
	 */
	private List<Goods> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
	}

	@Override
	public void initView() throws Exception {
		tv_tag_name = (TextView) findViewById(R.id.tv_tag_name);
		tv_market_price = (TextView) findViewById(R.id.tv_market_price);
		tv_shop_price = (TextView) findViewById(R.id.tv_shop_price);
		tv_specs = (TextView) findViewById(R.id.tv_specs);
		tv_surplus_time = (TextView) findViewById(R.id.tv_surplus_time);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_goods_desc = (TextView) findViewById(R.id.goods_desc);
		iv_goods_img = (ImageView) findViewById(R.id.iv_goodimg);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_cart_number = (Button) findViewById(R.id.tv_cart_number);
		car_view = (LinearLayout) findViewById(R.id.car_view);
		// The image fills the device width with a height of 55% of it, e.g. 1080 px wide gives 594
		// px high.
		iv_goods_img.setLayoutParams(new LinearLayout.LayoutParams(deviceWidth,(int)(deviceWidth*0.55)));
		tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		webView = (WebView) findViewById(R.id.webview);
		
		// A preloaded product is shown right away; initData still requests fresh details, and
		// setData overwrites these fields later.
		if(getIntent().hasExtra("goods"))
		{
			Goods goods = (Goods) getIntent().getSerializableExtra("goods");
			this.goods = goods;
			findViewById(R.id.data_view).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
			tv_info.setText(goods.getInfo());
			if(goods.getTag_name()!=null)
			tv_tag_name.setText(goods.getTag_name());
			tv_market_price.setText(goods.getMarket_price());
			tv_shop_price.setText(goods.getShop_price());
			tv_specs.setText("");
			tv_name.setText(goods.getGoods_name());
			iv_goods_desc.setMovementMethod(LinkMovementMethod.getInstance());
			StringBuffer sb = new StringBuffer();
			sb.append(goods.getGoods_desc());
			String number = tv_number.getText().toString();
			goods.setNumber(number);
			ImageLoaderUtils.getinstance(this).getImage(iv_goods_img,goods.getGoods_thumb(),null,1);
		}
	}
	/**
	 * Totals the quantities of every cart entry in "cart.txt" for the badge. A missing file counts
	 * as an empty cart, and an entry whose number doesn't parse counts as 0, so "2", "x" and "3"
	 * give "5".
	 */
	public String calculate()
	{
		 
		 list = (List<Goods>) FileHelper.getEntity("cart.txt");
		if (list == null) {
			list = new ArrayList<>();
		}
		int sum = 0;
		for (int i = 0; i < list.size(); i++) {
			int t = 0;
			try {
				t = Integer.parseInt(list.get(i).getNumber());
			} catch (Exception e) {
			}
			sum += t;
		}
		return String.valueOf(sum);
	}

	@Override
	public void initListener() throws Exception {
		findViewById(R.id.btn_buy).setOnClickListener(this);
		findViewById(R.id.btn_add_cart).setOnClickListener(this);
		findViewById(R.id.ib_subtract).setOnClickListener(this);
		findViewById(R.id.ib_add).setOnClickListener(this);
		findViewById(R.id.cart_btn).setOnClickListener(this);
		car_view.setOnClickListener(this);
		findViewById(R.id.car_view).setOnClickListener(this);
		findViewById(R.id.left_image).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {
		// The provider is created once and reports back through handleActionStart,
		// handleActionSuccess and handleActionError.
		if (requestActivityPorvider == null)
			requestActivityPorvider = new RequestActivityPorvider(this, this);
		
		// The spinner appears only when there is nothing preloaded to look at.
		if(!getIntent().hasExtra("goods")){
			showProgress(1);
		}
		String id = getIntent().getStringExtra("goodsid");
		requestActivityPorvider.goodsDetails(DETAIL_ACTION, id);
	}
	
	/**
	 * Product currently shown, set from the intent extra or the detail response, and read by the
	 * buy, cart and share handlers.
	 */
	private Goods goods;
	@Override
	public void onClick(View v) {
		int number;
		switch (v.getId()) {
		case R.id.ib_subtract:
			// Quantity never drops below 1; increments have no upper bound.
			int i = Integer.parseInt(tv_number.getText().toString());
			if (i > 1) {
				--i;
			} else {
				i = 1;
			}
			tv_number.setText(String.valueOf(i));
			break;
		case R.id.ib_add:
			int j = Integer.parseInt(tv_number.getText().toString());
			++j;
			tv_number.setText(String.valueOf(j));
			break;
		case R.id.cart_btn:
		case R.id.car_view:
			Intent intent = new Intent(GoodsDetail.this,CartActivity.class);
			startActivity(intent);
			break;
		// Merges by goods_id: an existing entry's count grows by the chosen quantity (stored "2"
		// plus 3 gives "5"), otherwise this product is added with that quantity. The file is saved
		// before calculate rereads it for the badge.
		case R.id.btn_add_cart:
			number = Integer.parseInt(tv_number.getText().toString());
			goodsList = (List<Goods>) FileHelper.getEntity("cart.txt");
			if (goodsList == null) {
				goodsList = new ArrayList<>();
			}

			Boolean isContain = false;
			for (Goods temp : goodsList) {
				if (temp.getGoods_id().equals(goods.getGoods_id())) {
						int t = 0;
						try {
							t += Integer.parseInt(temp.getNumber());
						} catch (Exception e) {
						}
						t += number;
						temp.setNumber(String.valueOf(t));
						isContain = true;
						break;
					}
			}
			if (!isContain) {
				goods.setNumber(String.valueOf(number));
				goodsList.add(goods);
			}
			FileHelper.saveEntity(goodsList, "cart.txt");
			tv_cart_number.setText(calculate());
			showToast("加入成功");
			break;
		case R.id.btn_buy:
			// Logged-in users go to order confirmation with goods, carrying the chosen quantity,
			// under "goodsDetail". Others go to LoginActivity with a "type" extra, which makes
			// login finish back to this screen instead of opening MainActivity.
			if(MSystem.isLogin())
			{
				goods.setNumber(tv_number.getText().toString());
				Intent intent1 = new Intent(this,OrderSureActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goodsDetail", goods);
				intent1.putExtras(bundle);
				startActivity(intent1);
			}else{
				Intent intent2 = new Intent(this,LoginActivity.class);
				intent2.putExtra("type", "");
				startActivity(intent2);
			}
			break;
		case R.id.left_image:
			finish();
			break;
		case R.id.iv_share:
			AlertDialog.Builder building = new AlertDialog.Builder(this);
			building.setItems(R.array.choose_share, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0)
					{
						// WeChat or Moments follows the chosen list item. A non-empty tag is
						// appended in brackets, so name "Apple" with tag "Hot" gives "Apple[Hot]".
						// getTag_name() must not be null here.
						UmengShare.getinstance(GoodsDetail.this).sharePlatform(UmengShare.UMENGSHARE_WEIXIN, 
								"森林果园，每日新鲜", goods.getGoods_name()+(goods.getTag_name().equals("")?"":"["+goods.getTag_name()+"]")
								, "http://link.example/share", "titi", goods.getGoods_thumb());
					}else if(which == 1)
					{
						UmengShare.getinstance(GoodsDetail.this).sharePlatform(UmengShare.UMENGSHARE_WEIXINCIRCLE, 
								"森林果园，每日新鲜", goods.getGoods_name()+(goods.getTag_name().equals("")?"":"["+goods.getTag_name()+"]")
								, "http://link.example/share", "titi", goods.getGoods_thumb());
					}
				}
			});
			building.create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * Draws a drawable at its intrinsic size into a new bitmap, using RGB_565 when the drawable
	 * reports itself opaque and ARGB_8888 otherwise.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private Timer timer;
	private long time;
	/**
	 * Starts a one-second countdown, replacing any running one. expireTime is in milliseconds, so
	 * 5000 gives 5 seconds. The task first runs at once and decrements before each display, so the
	 * first value shown is one second less.
	 */
	public void setExpireTime(long expireTime) {
		if (timer != null) {
			timer.cancel();
		}
		time = expireTime / 1000;
		TimerTask task = new TimerTask() {
			public void run() {
				--time;
				timeHandler.sendEmptyMessage(0);
			}
		};

		timer = new Timer();
		timer.schedule(task, 0, 1000);

	}

	/**
	 * Created on the thread that builds the activity, so getQuot runs there even though the Timer
	 * ticks on its own thread.
	 */
	private Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			getQuot();
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no ticks arrive after the screen is gone.
		if(timer!=null)
		timer.cancel();
	}
	
	/**
	 * Splits the remaining seconds into days, hours, minutes and seconds with the unit characters.
	 * For example 90061 gives 1 day (86400), then 3661 left gives 1 hour, 1 minute and 1 second.
	 * Negative time is shown as zero.
	 */
	public void getQuot() {
		if (time <= 0) {
			time = 0;
		}
		long d = time / (24 * 3600);
		long h = (time % (24 * 3600)) / 3600;
		long m = (time % (24 * 3600) % 3600) / 60;
		long s = (time % (24 * 3600) % 3600) % 60;
		String strTime = d + "天" + h + "时" + m + "分" + s + "秒";
		tv_surplus_time.setText(strTime);
		LogUtils.debug(TAG,time+"---------"+time);

	}
	
	@Override
	public void handleActionError(String actionName,
			Object... obj) {
		super.handleActionError(actionName, obj);
		obj[0].toString();
		// The second argument carries the error text shown to the user.
		String message = obj[1].toString();
		showToast(message);
	}

	@Override
	public void handleActionStart(String actionName,
			Object obj) {
		
	}

	@Override
	public void handleActionSuccess(String actionName,
			Object... obj) {
		super.handleActionSuccess(actionName, obj);
		if (actionName.equals(DETAIL_ACTION)) {
			goods = (Goods) obj[0];
			setData();
		}
	}

	/**
	 * Fills every view from goods, hides the tag when it is null or empty, and reloads the image
	 * only when none was preloaded. A non-empty surplus_time is read as milliseconds; a positive
	 * value starts the countdown and anything else clears the label.
	 */
	private void setData() {
		findViewById(R.id.data_view).setVisibility(View.VISIBLE);
		findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
		if(goods!=null)
		{
			tv_info.setText(goods.getInfo());
			if(goods.getTag_name()==null||goods.getTag_name().equals(""))
			{
				tv_tag_name.setVisibility(View.GONE);
			}
			else
			{
				tv_tag_name.setText(goods.getTag_name());
			}
			
			tv_market_price.setText(goods.getMarket_price());
			tv_shop_price.setText(goods.getShop_price());
			tv_specs.setText(goods.getSpecs()+"/"+goods.getUnit());
			tv_name.setText(goods.getGoods_name());
			
			iv_goods_desc.setMovementMethod(LinkMovementMethod.getInstance());
			StringBuffer sb = new StringBuffer();
			sb.append(goods.getGoods_desc());
			loadingWeb(sb.toString());
			String number = tv_number.getText().toString();
			goods.setNumber(number);
			if(!getIntent().hasExtra("goods"))
			ImageLoaderUtils.getinstance(this).getImage(iv_goods_img,goods.getGoods_img(),null,1);
			if(!goods.getSurplus_time().equals(""))
			{
				long s = Long.parseLong(goods.getSurplus_time());
				if(s>0)
				{
					setExpireTime(s);
				}
				else{
					tv_surplus_time.setText("");
				}
			}else{
				tv_surplus_time.setText("");
			}
		}
	}

	/** 加载商品详情网页*/
	@SuppressLint("SetJavaScriptEnabled") 
	private void loadingWeb(String content) {
		try{
			WebSettings setting = webView.getSettings();
	        setting.setJavaScriptEnabled(true);
	        setting.setBuiltInZoomControls(false);
	        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置页面内容自适应
	        setting.setSupportZoom(false);
	        setting.setPluginState(WebSettings.PluginState.ON);
	        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
	        setting.setJavaScriptEnabled(true);
	        setting.setDefaultTextEncodingName("UTF-8");
	      //使背景透明
	        webView.setBackgroundColor(Color.TRANSPARENT);
	        webView.setWebChromeClient(new WebChromeClient());
	        webView.setWebViewClient(new WebViewClient());
	        webView.setDownloadListener(new DownloadListener(){

	            @Override
	            public void onDownloadStart(String url, String userAgent,
	                    String contentDisposition, String mimetype, long contentLength) {
	                Uri uri = Uri.parse(url);
	                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                startActivity(intent);
	            }});
	        webView.setWebViewClient(new WebViewClient(){

	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                return super.shouldOverrideUrlLoading(view, url);
	            }});
	        webView.setWebChromeClient(new WebChromeClient(){

	            @Override
	            public void onProgressChanged(WebView view, int newProgress) {
	                super.onProgressChanged(view, newProgress);
	            }});
	        webView.loadUrl(goods.getGoods_url()); 
	        LogUtils.debug(TAG,"http://link.example/detail");
	        LogUtils.debug(TAG,goods.getGoods_url());
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		// Recomputing the badge here picks up cart changes made on other screens, such as
		// CartActivity, when the user returns.
		super.onResume();
		MobclickAgent.onResume(this);
		if(tv_cart_number==null)
		{
			tv_cart_number = (Button) findViewById(R.id.tv_cart_number);
		}
		tv_cart_number.setText(calculate());
	}
}
