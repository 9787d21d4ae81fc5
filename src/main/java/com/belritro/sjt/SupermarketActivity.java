/*
 * Shows a supermarket screen with a rotating banner Gallery and its indicator dots above five
 * product grids, each grid filled from one category code. onCreate binds the views, shows a
 * progress dialog and calls onRefresh, which hands the banner fetch and five category fetches to a
 * thread pool. Worker threads parse the JSON and post the results to the handler by message
 * number: 1 to 5 for the grids, 6 for banners, 0 for a parse failure. The handler runs on the main
 * thread, refills the shared lists, and on message 6 starts a Timer whose task posts message 7 to
 * advance the banner. Pulling down repeats onRefresh, and taps open a category list or a product
 * detail screen by guid.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.example.adapter.GalleryAdapter;
import com.example.adapter.SuperMarketAdpater;
import com.belritro.sjt.bean.SupermarketNews;
import com.belritro.sjt.util.DensityUtils;
import com.belritro.sjt.util.HttpConn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the back view and the five arrow views, the item listener
 * for all five grids, and the refresh listener, so each callback tells its sources apart by view
 * id.
 */
public class SupermarketActivity extends Activity implements View.OnClickListener, 
          AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>{
	
	// 头部轮播广告
	private GalleryAdapter adapter;
	private Gallery gallery;
	/**
	 * Holds one indicator dot per banner URL; it is rebuilt by initGroupView each time message 6
	 * arrives, so its length matches list_url at that moment.
	 */
	private ImageView[] point;
	private ViewGroup point_group;
	
	/**
	 * Shown once at the end of initView and dismissed by the first handler message of any kind,
	 * success or failure.
	 */
	private Dialog pBar;
	/**
	 * Raw banner entries kept from message 6 so a Gallery tap can look up the "Url" of the tapped
	 * banner.
	 */
	private JSONArray ShopGGlist;
	
	/**
	 * One connection object is shared by every worker task the executor runs, including tasks that
	 * run at the same time.
	 */
	private HttpConn conn = new HttpConn();
	// 线程池
	private ExecutorService executor;
	
	private LinearLayout arrow_back;
	private ImageView arrow_right1;
	private ImageView arrow_right2;
	private ImageView arrow_right3;
	private ImageView arrow_right4;
	private ImageView arrow_right5;
	// 不同类型产品网格视图
	private GridView supermarket_gridview1;
	private GridView supermarket_gridview2;
	private GridView supermarket_gridview3;
	private GridView supermarket_gridview4;
	private GridView supermarket_gridview5;
		
	private SuperMarketAdpater adpater1;
	private SuperMarketAdpater adpater2;
	private SuperMarketAdpater adpater3;
	private SuperMarketAdpater adpater4;
	private SuperMarketAdpater adpater5;
	
	// 列表
	private List<SupermarketNews> list1 = new ArrayList<SupermarketNews>();
	private List<SupermarketNews> list2 = new ArrayList<SupermarketNews>();
	private List<SupermarketNews> list3 = new ArrayList<SupermarketNews>();
	private List<SupermarketNews> list4 = new ArrayList<SupermarketNews>();
	private List<SupermarketNews> list5 = new ArrayList<SupermarketNews>();
	
	// 下拉刷新视图
	private PullToRefreshScrollViewExtend pull_to_refresh;
	
	/**
	 * Starts as a fresh, unscheduled Timer; scheduling happens only in message 6, which first
	 * cancels whatever timer is present.
	 */
	private Timer timer = new Timer();
	/**
	 * Written by MyTimerTask on the timer thread and read by message 7 on the main thread.
	 */
	private int index = 0;
	
	// 异步处理数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each result message hides the progress dialog, so the first fetch to finish closes
			// it. A fetch that fails to parse sends message 0, which only hides it.
			pBar.dismiss();
			switch (msg.what) {
			case 1:
				list1.clear();
				list1.addAll((List<SupermarketNews>) msg.obj);
				// The adapter is built once around the same list object. Later refreshes refill
				// that list in place, here, and only need notifyDataSetChanged.
				if(adpater1 == null) {
					adpater1 = new SuperMarketAdpater(list1, getApplicationContext());
					supermarket_gridview1.setAdapter(adpater1);
				} else {
					adpater1.notifyDataSetChanged();
				}
				break;
			case 2:
				list2.clear();
				list2.addAll((List<SupermarketNews>) msg.obj);
				if(adpater2 == null) {
					adpater2 = new SuperMarketAdpater(list2, getApplicationContext());
					supermarket_gridview2.setAdapter(adpater2);
				} else {
					adpater2.notifyDataSetChanged();
				}
				break;
			case 3:
				list3.clear();
				list3.addAll((List<SupermarketNews>) msg.obj);
				if(adpater3 == null) {
					adpater3 = new SuperMarketAdpater(list3, getApplicationContext());
					supermarket_gridview3.setAdapter(adpater3);
				} else {
					adpater3.notifyDataSetChanged();
				}
				break;
			case 4:
				list4.clear();
				list4.addAll((List<SupermarketNews>) msg.obj);
				if(adpater4 == null) {
					adpater4 = new SuperMarketAdpater(list4, getApplicationContext());
					supermarket_gridview4.setAdapter(adpater4);
				} else {
					adpater4.notifyDataSetChanged();
				}
				break;
			case 5:
				list5.clear();
				list5.addAll((List<SupermarketNews>) msg.obj);
				if(adpater5 == null) {
					adpater5 = new SuperMarketAdpater(list5, getApplicationContext());
					supermarket_gridview5.setAdapter(adpater5);
				} else {
					adpater5.notifyDataSetChanged();
				}
				break;
			case 6:
				ShopGGlist = ((Pair<List<String>, JSONArray>) msg.obj).second;
				list_url.clear();
				list_url.addAll(((Pair<List<String>, JSONArray>) msg.obj).first);
				adapter = new GalleryAdapter(SupermarketActivity.this, list_url);
				gallery.setAdapter(adapter);
				initGroupView();
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
						try {
							// The modulo maps any Gallery position into the banner range; with 5
							// banners, position 12 becomes 12 % 5 = 2.
							int currentIndex = arg2%(ShopGGlist.length());
							String Url = ShopGGlist.getJSONObject(currentIndex).getString("Url");
							// Only a 36-character value containing a hyphen, the length of a
							// hyphenated GUID, is passed on as the guid extra; any other banner
							// Url does nothing when tapped.
							if(Url.length() == 36 && Url.contains("-")) {
								Intent it = new Intent(getApplicationContext(),ProductDetails2.class);
								it.putExtra("guid", Url);
								startActivity(it);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				// Every message 6 cancels and restarts the timer, so only one is live. Its ticks
				// (message 7) move the Gallery to the next banner.
				if (timer != null){  
			    	timer.cancel();
		            timer = null;  
		        }
		        timer = new Timer();
		        // The first tick comes 8000 ms after scheduling and then one every 5000 ms, so
		        // banners change at 8 s, 13 s, 18 s and so on.
		        timer.schedule(new MyTimerTask(),8000, 5000);
																		
				break;
			case 7:
				// Uses the index computed by the last timer tick, one past the position that was
				// selected when that tick ran.
				gallery.setSelection(index);
				break;
			}
		}
	};
	
	// 头部轮播广告
	private ArrayList<String> list_url = new ArrayList<String>();
	public Runnable addGallery = new Runnable() {
		
		@Override
		public void run() {
			// Asks for the banner list; the response is expected to hold an "ImageList" array
			// whose entries carry "Value" (image URL) and "Url" fields.
			StringBuffer result = conn.getArray("/api/ShopGGlist/5");
			try {
				JSONArray ShopGGlist = new JSONObject(result.toString()).getJSONArray("ImageList");
				// A new list goes to the main thread, which replaces list_url's contents, so that
				// repeated refreshes do not append duplicate URLs.
				List<String> list_url = new ArrayList<String>();
				
				for(int i=0;i<ShopGGlist.length();i++) {
					list_url.add(ShopGGlist.getJSONObject(i).getString("Value"));
				}
				
				Message message = handler.obtainMessage();
				// The URLs and the raw array travel together, so the main thread gets both from
				// one message and never reads the worker's objects at a later time.
				message.obj = Pair.create(list_url, ShopGGlist);
				// An empty banner array sends nothing, so the Gallery, the dots and the timer keep
				// their state from the previous fetch.
				if(ShopGGlist.length() > 0) {
					message.what = 6;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supermarketlayout);
		
		// Views and the dialog must exist before any fetch starts, because the handler touches
		// them as soon as a result arrives.
		initView();
		
		// 开辟线程池
		executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		// 分类拉获产品信息
		onRefresh(pull_to_refresh);
	}

	public void initView() {
		pull_to_refresh = (PullToRefreshScrollViewExtend) this.findViewById(R.id.pull_to_refresh);
				
		gallery = (Gallery)findViewById(R.id.gallery);
		point_group = (ViewGroup)findViewById(R.id.view_group);
		arrow_back = (LinearLayout)findViewById(R.id.arrow_back);
		
		supermarket_gridview1 = (GridView)findViewById(R.id.supermarket_gridview1);
		supermarket_gridview2 = (GridView)findViewById(R.id.supermarket_gridview2);
		supermarket_gridview3 = (GridView)findViewById(R.id.supermarket_gridview3);
		supermarket_gridview4 = (GridView)findViewById(R.id.supermarket_gridview4);
		supermarket_gridview5 = (GridView)findViewById(R.id.supermarket_gridview5);
		arrow_right1 = (ImageView)findViewById(R.id.arrow_right1);
		arrow_right2 = (ImageView)findViewById(R.id.arrow_right2);
		arrow_right3 = (ImageView)findViewById(R.id.arrow_right3);
		arrow_right4 = (ImageView)findViewById(R.id.arrow_right4);
		arrow_right5 = (ImageView)findViewById(R.id.arrow_right5);
		
		supermarket_gridview1.setOnItemClickListener(this);
		supermarket_gridview2.setOnItemClickListener(this);
		supermarket_gridview3.setOnItemClickListener(this);
		supermarket_gridview4.setOnItemClickListener(this);
		supermarket_gridview5.setOnItemClickListener(this);
		
		arrow_back.setOnClickListener(this);
		arrow_right1.setOnClickListener(this);
		arrow_right2.setOnClickListener(this);
		arrow_right3.setOnClickListener(this);
		arrow_right4.setOnClickListener(this);
		arrow_right5.setOnClickListener(this);
		
		pull_to_refresh.setOnRefreshListener(this);
		pBar = new Dialog(this,R.style.dialog);
		pBar.setContentView(R.layout.progress);
		// The dialog stays up until the handler's first message, from whichever fetch finishes
		// first.
		pBar.show();
	}
	
	/**
	 * Fetches products for one category code on a pool thread and posts them as message 1 for grid
	 * 1; getData2 to getData5 repeat this and differ only in the message number.
	 */
	public void getData1(final String code) {	
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The query asks for page 1 with 2 items sorted by SaleNumber in descending order,
				// near the coordinates stored under the "lontitude" and "latitude" preferences; a
				// missing key adds an empty value to the URL.
				StringBuffer buffer = conn.getArray("/api/product/list2/" +
						code + "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1&Longitude="
		                + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")
		                + "&Latitude="
		                + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")
		                + "&Distance=0.5&name=");
				// The products go to the main thread, which refills the list. If parsing throws, the
				// list stays as it was and message 0 only hides the dialog.
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				try {
					JSONArray ja = new JSONObject(buffer.toString()).getJSONArray("Data");
					for(int i=0;i<ja.length();i++) {
						JSONObject jo = ja.getJSONObject(i);
						SupermarketNews news = new SupermarketNews();
						// Each of the five fields is read with getString, so a product missing any
						// of them throws, and the whole batch is dropped through the catch below.
						news.setGuid(jo.getString("Guid"));
						news.setMarketPrice(jo.getString("MarketPrice"));
						news.setName(jo.getString("Name"));
						news.setOriginalImage(jo.getString("OriginalImage"));
						news.setShopPrice(jo.getString("ShopPrice"));
						rows.add(news);
					}
					Message message = handler.obtainMessage();
					message.what = 1;
					message.obj = rows;
					handler.sendMessage(message);
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}

			}
		});
		
	}
	
	/**
	 * Same request and parsing as getData1; the result is posted as message 2 for grid 2.
	 */
	public void getData2(final String code) {	
		executor.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = conn.getArray("/api/product/list2/" +
						code + "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1&Longitude="
		                + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")
		                + "&Latitude="
		                + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")
		                + "&Distance=0.5&name=");
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				try {
					JSONArray ja = new JSONObject(buffer.toString()).getJSONArray("Data");
					for(int i=0;i<ja.length();i++) {
						JSONObject jo = ja.getJSONObject(i);
						SupermarketNews news = new SupermarketNews();
						news.setGuid(jo.getString("Guid"));
						news.setMarketPrice(jo.getString("MarketPrice"));
						news.setName(jo.getString("Name"));
						news.setOriginalImage(jo.getString("OriginalImage"));
						news.setShopPrice(jo.getString("ShopPrice"));
						rows.add(news);
					}
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = rows;
					handler.sendMessage(message);
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}

			}
		});
		
	}
	
	/**
	 * Same request and parsing as getData1; the result is posted as message 3 for grid 3.
	 */
	public void getData3(final String code) {	
		executor.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = conn.getArray("/api/product/list2/" +
						code + "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1&Longitude="
		                + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")
		                + "&Latitude="
		                + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")
		                + "&Distance=0.5&name=");
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				try {
					JSONArray ja = new JSONObject(buffer.toString()).getJSONArray("Data");
					for(int i=0;i<ja.length();i++) {
						JSONObject jo = ja.getJSONObject(i);
						SupermarketNews news = new SupermarketNews();
						news.setGuid(jo.getString("Guid"));
						news.setMarketPrice(jo.getString("MarketPrice"));
						news.setName(jo.getString("Name"));
						news.setOriginalImage(jo.getString("OriginalImage"));
						news.setShopPrice(jo.getString("ShopPrice"));
						rows.add(news);
					}
					Message message = handler.obtainMessage();
					message.what = 3;
					message.obj = rows;
					handler.sendMessage(message);
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}

			}
		});
		
	}
	
	/**
	 * Same request and parsing as getData1; the result is posted as message 4 for grid 4.
	 */
	public void getData4(final String code) {	
		executor.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = conn.getArray("/api/product/list2/" +
						code + "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1&Longitude="
		                + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")
		                + "&Latitude="
		                + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")
		                + "&Distance=0.5&name=");
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				try {
					JSONArray ja = new JSONObject(buffer.toString()).getJSONArray("Data");
					for(int i=0;i<ja.length();i++) {
						JSONObject jo = ja.getJSONObject(i);
						SupermarketNews news = new SupermarketNews();
						news.setGuid(jo.getString("Guid"));
						news.setMarketPrice(jo.getString("MarketPrice"));
						news.setName(jo.getString("Name"));
						news.setOriginalImage(jo.getString("OriginalImage"));
						news.setShopPrice(jo.getString("ShopPrice"));
						rows.add(news);
					}
					Message message = handler.obtainMessage();
					message.what = 4;
					message.obj = rows;
					handler.sendMessage(message);
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}

			}
		});
		
	}
	
	/**
	 * Same request and parsing as getData1; the result is posted as message 5 for grid 5.
	 */
	public void getData5(final String code) {	
		executor.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = conn.getArray("/api/product/list2/" +
						code + "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1&Longitude="
		                + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")
		                + "&Latitude="
		                + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")
		                + "&Distance=0.5&name=");
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				try {
					JSONArray ja = new JSONObject(buffer.toString()).getJSONArray("Data");
					for(int i=0;i<ja.length();i++) {
						JSONObject jo = ja.getJSONObject(i);
						SupermarketNews news = new SupermarketNews();
						news.setGuid(jo.getString("Guid"));
						news.setMarketPrice(jo.getString("MarketPrice"));
						news.setName(jo.getString("Name"));
						news.setOriginalImage(jo.getString("OriginalImage"));
						news.setShopPrice(jo.getString("ShopPrice"));
						rows.add(news);
					}
					Message message = handler.obtainMessage();
					message.what = 5;
					message.obj = rows;
					handler.sendMessage(message);
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}

			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrow_back:
			finish();
			break;
		// Each arrow opens SortList with a title and the same category code that onRefresh loads
		// into the matching grid, for example arrow_right1 and grid 1 both use "017".
		case R.id.arrow_right1:
			Intent intent = new Intent(this,SortList.class);
			intent.putExtra("name", "烟酒槟榔");
			intent.putExtra("code", "017");
			startActivity(intent);
			break;
		case R.id.arrow_right2:
			Intent intent2 = new Intent(this,SortList.class);
			intent2.putExtra("name", "馋嘴熟食");
			intent2.putExtra("code", "002");
			startActivity(intent2);
			break;
		case R.id.arrow_right3:
			Intent intent3 = new Intent(this,SortList.class);
			intent3.putExtra("name", "瓶装饮品");
			intent3.putExtra("code", "003");
			startActivity(intent3);
			break;
		case R.id.arrow_right4:
			Intent intent4 = new Intent(this,SortList.class);
			intent4.putExtra("name", "电脑配件");
			intent4.putExtra("code", "006");
			startActivity(intent4);
			break;
		case R.id.arrow_right5:
			Intent intent5 = new Intent(this,SortList.class);
			intent5.putExtra("name", "面包蛋糕");
			intent5.putExtra("code", "007");
			startActivity(intent5);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One intent serves all five grids; only the guid extra depends on which grid was tapped.
		Intent intent = new Intent(getApplicationContext(),ProductDetails2.class);
		switch (parent.getId()) {
		case R.id.supermarket_gridview1:
			// The position indexes the grid's list directly, because each adapter wraps that same
			// list object.
			intent.putExtra("guid", list1.get(position).getGuid());
			break;
		case R.id.supermarket_gridview2:
			intent.putExtra("guid", list2.get(position).getGuid());
			break;
		case R.id.supermarket_gridview3:
			intent.putExtra("guid", list3.get(position).getGuid());
			break;
		case R.id.supermarket_gridview4:
			intent.putExtra("guid", list4.get(position).getGuid());
			break;
		case R.id.supermarket_gridview5:
			intent.putExtra("guid", list5.get(position).getGuid());
			break;
		}
		startActivity(intent);
	}
	
	/**
	 * Rebuilds the indicator dots from list_url and links them to the Gallery selection; it runs
	 * only from message 6, after list_url has been refilled.
	 */
	private void initGroupView() {
		if(list_url.size() != 0){
			// 动态创建多个子视图
			point_group.removeAllViews();
			point = new ImageView[list_url.size()];
			for(int j = 0;j<list_url.size();j++) {
				ImageView imageView = new ImageView(this);
				// 设置布局参数
				imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(
						getApplicationContext(), 8),DensityUtils.dp2px(getApplicationContext(), 8))); 
				point[j] = imageView;
				// The first dot starts with the selected look, since the Gallery starts at
				// position 0.
				if(j==0) {
					point[j].setBackgroundResource(R.drawable.point);
				}else {
					point[j].setBackgroundResource(R.drawable.point1);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						DensityUtils.dp2px(getApplicationContext(), 8),DensityUtils.dp2px(getApplicationContext(), 8)));
				//设置子视图彼此之间的间距
				params.leftMargin = 5;
				params.rightMargin = 5;
				point_group.addView(imageView,params);
			}	
		}
		
		// The listener is set even when list_url is empty; in that case no dots are built and the
		// loop below does not run.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 选中哪一项
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				for (int i = 0; i < list_url.size(); i++) {
					// Only the dot at position modulo the banner count gets the selected drawable;
					// with 5 banners and position 7, dot 2 is highlighted.
					if (i == position % list_url.size()) {
						point[i].setBackgroundResource(R.drawable.point);
					} else {
						point[i].setBackgroundResource(R.drawable.point1);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		executor.execute(addGallery);
		getData1("017");
		getData2("002");
		getData3("003");
		getData4("006");
		// Each category code chooses which product list fills the matching grid.
		getData5("007");
		// The pull header is closed after a fixed 2000 ms, whether or not the fetches have
		// finished by then.
		handler.postDelayed(new Runnable(){
            @Override
            public void run() {
            	// 设置刷新完成，用于隐藏下拉视图
                pull_to_refresh.onRefreshComplete();
            }
        }, 2000);
		
	}
	
	/**
	 * Runs on the Timer thread, so it only computes the next index and leaves the view change to
	 * the main thread through message 7.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Starting from the current selection means a manual swipe also moves the starting
			// point; at position 3 the next tick selects 4.
			index = gallery.getSelectedItemPosition();
			index++;
			// Message 7 moves the Gallery to the new index.
			Message message = new Message();
			message.what = 7;
			handler.sendMessage(message);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further ticks from posting message 7 to a closing activity.
		timer.cancel();
		// shutdown lets queued fetches finish but rejects new ones, so a refresh after this point
		// would throw from execute.
		executor.shutdown();
		super.onDestroy();
	}
}
