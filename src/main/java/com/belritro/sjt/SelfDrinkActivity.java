/*
 * Shows a self-service drinks page with an advertising gallery and four product grids, each
 * previewing two top-selling items of one category. Each fetch runs on a thread pool, parses the
 * JSON reply and posts a Message to the main-thread handler. The handler refills the list behind a
 * grid (codes 1–4), swaps in gallery images and restarts the carousel timer (6), or advances the
 * carousel (7). Lists, adapters and the dot indicators are changed only inside the handler. The
 * same five fetches run at creation and on every pull-to-refresh.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

//自助饮品
public class SelfDrinkActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnRefreshListener<ScrollView> {
	private LinearLayout arrow_back;
	/**
	 * Grids, adapters, lists and arrows are matched by their numeric suffix: grid 1 shows list1
	 * through adpater1, and arrow_right1 opens the full list of that same category.
	 */
	private GridView supermarket_gridview1, supermarket_gridview2,
			supermarket_gridview3, supermarket_gridview4;
	private SuperMarketAdpater adpater1, adpater2, adpater3, adpater4;
	private ImageView arrow_right1, arrow_right2, arrow_right3, arrow_right4;
	private HttpConn conn = new HttpConn();
	/**
	 * Backing lists are written only in the handler on the main thread and read by onItemClick, so
	 * a grid position always indexes the list its adapter was given.
	 */
	private List<SupermarketNews> list1 = new ArrayList<SupermarketNews>();
	private List<SupermarketNews> list2 = new ArrayList<SupermarketNews>();
	private List<SupermarketNews> list3 = new ArrayList<SupermarketNews>();
	private List<SupermarketNews> list4 = new ArrayList<SupermarketNews>();
	/**
	 * Sized to the processor count and shared by the gallery fetch and the four category fetches,
	 * so on a device with fewer than five cores some fetches wait in the queue.
	 */
	private ExecutorService executor;
	private Dialog pBar;
	private PullToRefreshScrollViewExtend pull_to_refresh;
	/**
	 * Replaced with a fresh Timer every time ads arrive, because a cancelled Timer cannot schedule
	 * again.
	 */
	private Timer timer = new Timer();
	private Gallery gallery;
	private ViewGroup point_group;
	/**
	 * Written by the timer thread and read by the handler, carrying the next gallery position
	 * between them.
	 */
	private int index = 0;
	private ImageView[] point;
	/**
	 * Raw ad array from the latest gallery reply, kept so a clicked gallery position can be mapped
	 * back to its Url field.
	 */
	private JSONArray ShopGGlist;// 广告信息
	private GalleryAdapter adapter;

	/**
	 * Views are looked up before any fetch is queued, and the executor is created before it is
	 * used. The dialog is created after the fetches are queued, which still works because the
	 * handler runs on this main thread and cannot process a message until onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_drink);
		getInitView();
		executor = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors());
		executor.execute(addGallery);
		getData1("025001");
		getData2("025002");
		getData3("025003");
		getData4("025004");
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
	}

	/**
	 * Registers this activity as the single listener for every grid, arrow and the refresh view,
	 * so onClick and onItemClick tell sources apart by view id.
	 */
	public void getInitView() {
		pull_to_refresh = (PullToRefreshScrollViewExtend) findViewById(R.id.pull_to_refresh);
		gallery = (Gallery) findViewById(R.id.gallery);
		point_group = (ViewGroup) findViewById(R.id.view_group);
		arrow_back = (LinearLayout) findViewById(R.id.arrow_back);
		supermarket_gridview1 = (GridView) findViewById(R.id.supermarket_gridview1);
		supermarket_gridview2 = (GridView) findViewById(R.id.supermarket_gridview2);
		supermarket_gridview3 = (GridView) findViewById(R.id.supermarket_gridview3);
		supermarket_gridview4 = (GridView) findViewById(R.id.supermarket_gridview4);
		arrow_right1 = (ImageView) findViewById(R.id.arrow_right1);
		arrow_right2 = (ImageView) findViewById(R.id.arrow_right2);
		arrow_right3 = (ImageView) findViewById(R.id.arrow_right3);
		arrow_right4 = (ImageView) findViewById(R.id.arrow_right4);
		supermarket_gridview1.setOnItemClickListener(this);
		supermarket_gridview2.setOnItemClickListener(this);
		supermarket_gridview3.setOnItemClickListener(this);
		supermarket_gridview4.setOnItemClickListener(this);
		arrow_back.setOnClickListener(this);
		arrow_right1.setOnClickListener(this);
		arrow_right2.setOnClickListener(this);
		arrow_right3.setOnClickListener(this);
		arrow_right4.setOnClickListener(this);
		pull_to_refresh.setOnRefreshListener(this);
	}

	// 获取浓情咖啡
	public void getData1(final String code) {
		// Asks for page 1 with two items, sorted by SaleNumber descending, within distance 0.5 of
		// the coordinates stored in default preferences under "lontitude" and "latitude". A
		// missing key sends an empty value. For code "025001" the path starts
		// "/api/product/list2/025001?pageIndex=1&pageCount=2".
		executor.execute(new Runnable() {
			public void run() {
				StringBuffer buffer = conn.getArray("/api/product/list2/" + code
						+ "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1"
						+ "&Longitude="
						+ PreferenceManager.getDefaultSharedPreferences(
								getApplicationContext()).getString("lontitude",
								"")
						+ "&Latitude="
						+ PreferenceManager.getDefaultSharedPreferences(
								getApplicationContext()).getString("latitude",
								"") + "&Distance=0.5" + "&name=");
				// The products go to the main thread, which refills the list. A JSONException leaves
				// the list as it was and sends message 0.
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				try {
					JSONObject jsonObject = new JSONObject(buffer.toString());
					JSONArray ja = jsonObject.getJSONArray("Data");// 取数据
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						SupermarketNews news = new SupermarketNews();
						// getString throws for an absent key, so one entry missing any of these
						// five fields abandons the whole batch.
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

	// 鲜榨果汁
	public void getData2(final String code) {
		// Same request and parsing as getData1 for the given code; the rows arrive as message 2
		// and refill list2 and grid 2.
		executor.execute(new Runnable() {
			public void run() {
				StringBuffer buffer = conn.getArray("/api/product/list2/" + code
						+ "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1"
						+ "&Longitude="
						+ PreferenceManager.getDefaultSharedPreferences(
								getApplicationContext()).getString("lontitude",
								"")
						+ "&Latitude="
						+ PreferenceManager.getDefaultSharedPreferences(
								getApplicationContext()).getString("latitude",
								"") + "&Distance=0.5" + "&name=");
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				try {
					JSONObject jsonObject = new JSONObject(buffer.toString());
					JSONArray ja = jsonObject.getJSONArray("Data");// 取数据
					for (int i = 0; i < ja.length(); i++) {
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

	// 飘香奶茶
	public void getData3(final String code) {
		// Same request and parsing as getData1; rows arrive as message 3 for list3 and grid 3.
		executor.execute(new Runnable() {
			public void run() {
				StringBuffer buffer = conn.getArray("/api/product/list2/" + code
						+ "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1"
						+ "&Longitude="
						+ PreferenceManager.getDefaultSharedPreferences(
								getApplicationContext()).getString("lontitude",
								"")
						+ "&Latitude="
						+ PreferenceManager.getDefaultSharedPreferences(
								getApplicationContext()).getString("latitude",
								"") + "&Distance=0.5" + "&name=");
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				try {
					JSONObject jsonObject = new JSONObject(buffer.toString());
					JSONArray ja = jsonObject.getJSONArray("Data");// 取数据
					for (int i = 0; i < ja.length(); i++) {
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

	// 海盐饮品
	public void getData4(final String code) {
		// Same request and parsing as getData1; rows arrive as message 4 for list4 and grid 4.
		executor.execute(new Runnable() {
			public void run() {
				StringBuffer buffer = conn.getArray("/api/product/list2/" + code
						+ "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1"
						+ "&Longitude="
						+ PreferenceManager.getDefaultSharedPreferences(
								getApplicationContext()).getString("lontitude",
								"")
						+ "&Latitude="
						+ PreferenceManager.getDefaultSharedPreferences(
								getApplicationContext()).getString("latitude",
								"") + "&Distance=0.5" + "&name=");
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				try {
					JSONObject jsonObject = new JSONObject(buffer.toString());
					JSONArray ja = jsonObject.getJSONArray("Data");// 取数据
					for (int i = 0; i < ja.length(); i++) {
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
	 * Each arrow opens SortList with the category label and the same code its grid was loaded with
	 * in onCreate, so the full list matches the two-item preview.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrow_back:
			finish();
			break;
		case R.id.arrow_right1:
			Intent intent1 = new Intent(this, SortList.class);
			intent1.putExtra("name", "浓情咖啡");
			intent1.putExtra("code", "025001");
			startActivity(intent1);
			break;
		case R.id.arrow_right2:
			Intent intent2 = new Intent(this, SortList.class);
			intent2.putExtra("name", "鲜榨果汁");
			intent2.putExtra("code", "025002");
			startActivity(intent2);
			break;
		case R.id.arrow_right3:
			Intent intent3 = new Intent(this, SortList.class);
			intent3.putExtra("name", "飘香奶茶");
			intent3.putExtra("code", "025003");
			startActivity(intent3);
			break;
		case R.id.arrow_right4:
			Intent intent4 = new Intent(this, SortList.class);
			intent4.putExtra("name", "海盐饮品");
			intent4.putExtra("code", "025004");
			startActivity(intent4);
			break;

		default:
			break;
		}
	}

	/**
	 * arg0 identifies which grid was tapped, and arg2 is used directly as the index into that
	 * grid's backing list. A source not listed still starts ProductDetails2, only without a guid
	 * extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(getApplicationContext(),
				ProductDetails2.class);
		switch (arg0.getId()) {
		case R.id.supermarket_gridview1:
			intent.putExtra("guid", list1.get(arg2).getGuid());
			break;
		case R.id.supermarket_gridview2:
			intent.putExtra("guid", list2.get(arg2).getGuid());
			break;
		case R.id.supermarket_gridview3:
			intent.putExtra("guid", list3.get(arg2).getGuid());
			break;
		case R.id.supermarket_gridview4:
			intent.putExtra("guid", list4.get(arg2).getGuid());
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there.
	 * That makes it the one place where lists, adapters, the gallery and the dots may be changed.
	 * Codes: 0 parse failure, 1–4 categories, 6 ads, 7 carousel step.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any message dismisses the dialog, so it closes when the first of the five fetches
			// reports. A category fetch that throws JSONException sends message 0, which only
			// dismisses it.
			pBar.dismiss();
			switch (msg.what) {
			case 1:
				list1.clear();
				list1.addAll((List<SupermarketNews>) msg.obj);
				// The adapter keeps list1 itself, so once it exists, refilling list1 here and
				// notifying is enough to redraw.
				if (adpater1 == null) {
					adpater1 = new SuperMarketAdpater(list1,
							getApplicationContext());
					supermarket_gridview1.setAdapter(adpater1);
				} else {
					adpater1.notifyDataSetChanged();
				}
				break;
			case 2:
				list2.clear();
				list2.addAll((List<SupermarketNews>) msg.obj);
				if (adpater2 == null) {
					adpater2 = new SuperMarketAdpater(list2,
							getApplicationContext());
					supermarket_gridview2.setAdapter(adpater2);
				} else {
					adpater2.notifyDataSetChanged();
				}
				break;
			case 3:
				list3.clear();
				list3.addAll((List<SupermarketNews>) msg.obj);
				if (adpater3 == null) {
					adpater3 = new SuperMarketAdpater(list3,
							getApplicationContext());
					supermarket_gridview3.setAdapter(adpater3);
				} else {
					adpater3.notifyDataSetChanged();
				}
				break;
			case 4:
				list4.clear();
				list4.addAll((List<SupermarketNews>) msg.obj);
				if (adpater4 == null) {
					adpater4 = new SuperMarketAdpater(list4,
							getApplicationContext());
					supermarket_gridview4.setAdapter(adpater4);
				} else {
					adpater4.notifyDataSetChanged();
				}
				break;
			case 6:
				// Both halves of the Pair come from one reply in the same order, so URL i in
				// list_url and element i of ShopGGlist describe the same ad.
				ShopGGlist = ((Pair<List<String>, JSONArray>) msg.obj).second;
				list_url.clear();
				list_url.addAll(((Pair<List<String>, JSONArray>) msg.obj).first);
				// A new adapter and click listener are installed on every ad load, including each
				// refresh.
				adapter = new GalleryAdapter(SelfDrinkActivity.this,
						list_url);
				gallery.setAdapter(adapter);
				initGroupView();
				gallery.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						try {
							// Position is reduced modulo the ad count; with 5 ads, position 7 maps
							// to ad 2.
							int pId = arg2 % ShopGGlist.length();
							String Url = ShopGGlist.getJSONObject(pId)
									.getString("Url");
							// Only a 36-character value containing a hyphen, the length of a
							// hyphenated GUID string, opens a product page. Any other Url is
							// ignored.
							if (Url.length() == 36 && Url.contains("-")) {
								Intent it = new Intent(getApplicationContext(), ProductDetails2.class);
								it.putExtra("guid", Url);
								startActivity(it);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				adapter.notifyDataSetChanged();
				// Cancelling the old timer first keeps repeated ad loads from leaving several
				// timers stepping the gallery at once.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// The first step comes 8000 ms after the ads load, then one every 5000 ms.
				timer = new Timer();
				// Each tick posts message 7, which moves the gallery to the next ad.
				timer.schedule(new MyTimerTask(), 8000, 5000);
				break;
			case 7:
				// Selecting here, on the main thread, also fires the gallery's
				// OnItemSelectedListener, which moves the highlighted dot.
				gallery.setSelection(index);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handed to GalleryAdapter, which keeps it. Its size also sets how many dots exist, and it is
	 * changed only in case 6, just before initGroupView rebuilds the dots.
	 */
	private ArrayList<String> list_url = new ArrayList<String>();

	/**
	 * Reads "ImageList" from "/api/ShopGGlist/5" and takes each element's "Value" as an image URL.
	 * Unlike the category fetches, a parse failure sends no message, so it neither dismisses the
	 * dialog nor touches the gallery.
	 */
	public Runnable addGallery = new Runnable() {
		public void run() {
			StringBuffer result = conn.getArray("/api/ShopGGlist/5");
			try {
				JSONArray ShopGGlist = new JSONObject(result.toString())
						.getJSONArray("ImageList");
				// A new list goes to the main thread, which replaces list_url's contents, so a
				// refresh replaces the URLs instead of appending to them.
				List<String> list_url = new ArrayList<String>();
				for (int i = 0; i < ShopGGlist.length(); i++) {
					list_url.add(ShopGGlist.getJSONObject(i).getString("Value"));
				}
				Message message = handler.obtainMessage();
				message.obj = Pair.create(list_url, ShopGGlist);
				// An empty ad list sends nothing, leaving the current gallery, dots and timer
				// unchanged.
				if (ShopGGlist.length() > 0) {
					message.what = 6;
					handler.sendMessage(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Rebuilds one 8 dp dot per ad URL, with the first dot highlighted. When list_url is empty the
	 * old dots and the point array stay as they were. The selection listener keeps exactly one dot
	 * lit.
	 */
	private void initGroupView() {
		if (list_url.size() != 0) {
			point_group.removeAllViews();
			// point is sized from the same list_url the selection listener iterates, so point[i]
			// exists for every i it visits.
			point = new ImageView[list_url.size()];
			for (int j = 0; j < list_url.size(); j++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new LayoutParams(DensityUtils.dp2px(
						getApplicationContext(), 8), DensityUtils.dp2px(
						getApplicationContext(), 8)));
				point[j] = imageView;

				if (j == 0) {
					point[j].setBackgroundResource(R.drawable.point);
				} else {
					point[j].setBackgroundResource(R.drawable.point1);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(DensityUtils.dp2px(
								getApplicationContext(), 8), DensityUtils
								.dp2px(getApplicationContext(), 8)));
				// These margins are raw pixels, not converted from dp like the dot size.
				layoutParams.leftMargin = 5;
				layoutParams.rightMargin = 5;
				point_group.addView(imageView, layoutParams);
			}
		}
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				for (int i = 0; i < list_url.size(); i++) {
					// A selected position maps onto a dot modulo the ad count; with 5 ads,
					// position 12 lights dot 2.
					if (i == arg2 % list_url.size()) {
						point[i].setBackgroundResource(R.drawable.point);
					} else {
						point[i].setBackgroundResource(R.drawable.point1);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Runs on the Timer's own thread and only reads the gallery's selected position, leaving the
	 * view change to the handler. If position 3 is selected, index becomes 4.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Message 7 selects index in the handler.
			index = gallery.getSelectedItemPosition();
			index++;
			Message message = new Message();
			message.what = 7;
			handler.sendMessage(message);
		}
	}

	/**
	 * Reruns the same five fetches as onCreate but shows no progress dialog. The refresh indicator
	 * closes after a fixed 2000 ms, whether or not the replies have arrived.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		executor.execute(addGallery);
		getData1("025001");
		getData2("025002");
		getData3("025003");
		getData4("025004");
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pull_to_refresh.onRefreshComplete();
			}
		}, 2000);
	}

	/**
	 * Cancelling the timer stops further carousel messages. shutdown lets fetches already queued
	 * run to the end but accepts no new ones.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		executor.shutdown();
		super.onDestroy();
	}
}
