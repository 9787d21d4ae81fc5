/*
 * Shows a screen with four product sections and a rotating banner gallery, each filled from a
 * server request run on a worker pool. onCreate queues one banner fetch and four section fetches,
 * each with its own category code, then shows a loading dialog. Each worker parses its JSON reply
 * and posts a message whose what value tells the main-thread handler which section (1–4) or the
 * banner (6) to fill. The handler owns all list and adapter updates, while a Timer posts what=7
 * ticks that advance the gallery. Pull-to-refresh reruns the same five fetches, and taps on grid
 * items, banners or section arrows open detail or category screens.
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
 * The activity is its own click, grid item click and pull-to-refresh listener; getInitView
 * registers this one object everywhere, and each callback switches on the view's id.
 */
public class DiningRoomActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> { 

	/**
	 * One HttpConn is shared by every fetch task, so pool threads may call getArray on it
	 * concurrently.
	 */
	private HttpConn conn = new HttpConn();
	private LinearLayout arrow_back;
	private GridView supermarket_gridview1, supermarket_gridview2,
			supermarket_gridview3, supermarket_gridview4;
	/**
	 * list1 to list4 back supermarket_gridview1 to 4 in order. Only the handler on the main thread
	 * writes them, and onItemClick reads them to find the tapped product.
	 */
	private List<SupermarketNews> list1 = new ArrayList<SupermarketNews>();
	private List<SupermarketNews> list2 = new ArrayList<SupermarketNews>();
	private List<SupermarketNews> list3 = new ArrayList<SupermarketNews>();
	private List<SupermarketNews> list4 = new ArrayList<SupermarketNews>();
	private SuperMarketAdpater adpater1, adpater2, adpater3, adpater4;
	private ExecutorService executor;
	private ImageView arrow_right1, arrow_right2, arrow_right3, arrow_right4;
	private Gallery gallery;
	/**
	 * This starts as an unscheduled Timer, so onDestroy can cancel something even if no banner
	 * reply ever arrived.
	 */
	private Timer timer = new Timer();
	/**
	 * The timer thread writes this in MyTimerTask, and the handler reads it for what=7.
	 */
	private int index = 0;
	private ViewGroup point_group;
	private PullToRefreshScrollViewExtend pull_to_refresh;
	private Dialog pBar;

	/**
	 * The handler is built on the main thread, so every case runs there and may touch views.
	 * Values 1–4 fill a section, 6 loads banners and 7 advances the gallery; 0 and anything else
	 * only close the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// This runs for every message, timer ticks included, so the first reply of any kind,
			// including failure message 0, closes the loading dialog.
			pBar.dismiss();
			switch (msg.what) {
			case 1:
				list1.clear();
				list1.addAll((List<SupermarketNews>) msg.obj);
				// The adapter keeps the same list1 object, refilled here, so later loads only need
				// notifyDataSetChanged.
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
				// The pair's second is the raw banner array, kept for click lookups. Its first
				// holds the image URLs in the same order, so index i of each describes the same
				// banner.
				ShopGGlist = ((Pair<List<String>, JSONArray>) msg.obj).second;
				list_url.clear();
				list_url.addAll(((Pair<List<String>, JSONArray>) msg.obj).first);
				adapter = new GalleryAdapter(DiningRoomActivity.this, list_url);
				gallery.setAdapter(adapter);
				// The dots are rebuilt only after list_url holds the new URLs, because
				// initGroupView sizes them from it.
				initGroupView();
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						try {
							// Taking the position modulo the banner count maps it to an entry;
							// with 5 banners, position 7 gives entry 2, the same index the
							// selected dot uses.
							int currentIndex = arg2 % ShopGGlist.length();
							JSONObject jsonObject = ShopGGlist
									.getJSONObject(currentIndex);
							// A Url that is not 36 characters long or has no dash leaves the tap
							// with no effect.
							String Url = jsonObject.getString("Url");
							// a 36-character GUID opens the product page
							if(Url.length()==36&&Url.contains("-")){
								Intent it = new Intent(getApplicationContext(),
										ProductDetails2.class);
								it.putExtra("guid", Url);
								startActivity(it);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				adapter.notifyDataSetChanged();
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// The first tick comes 8 seconds after the banners load, then one every 5 seconds.
				timer = new Timer();
				// Each what=6 message rebuilds the gallery adapter and replaces this timer, so only
				// one timer is ever live. Its ticks (what=7) move the gallery to the next banner.
				timer.schedule(new MyTimerTask(), 8000, 5000);

				break;
			case 7:
				// index was set on the timer thread to the selection at that moment plus one, so a
				// selection of 3 moves to 4.
				gallery.setSelection(index);
				break;
			default:
				break;
			}
		}
	};
	private ArrayList<String> list_url = new ArrayList<String>();
	private GalleryAdapter adapter;
	private ImageView[] point;
	private JSONArray ShopGGlist;

	/**
	 * The fetches are queued before pBar exists. The handler cannot run until onCreate returns on
	 * the main thread, so pBar is always set before any message dismisses it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_room);
		getInitView();
		// The pool has one thread per processor. With 4 processors, one of the five tasks queued
		// below waits until a thread is free.
		executor = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors());
		executor.execute(addGallery);
		// These codes match the ones onClick passes to SortList for the same sections.
		getData1("026001");
		getData2("026002");
		getData3("026003");
		getData4("026004");
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
	}

	/**
	 * This must run after setContentView, since every view is looked up by id.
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

	/**
	 * Fetches the first two items of the given category code, sorted by SaleNumber descending,
	 * near the coordinates saved under the "lontitude" and "latitude" preference keys (empty
	 * strings when unset). getData2 to getData4 make the same request and differ only in the what
	 * value they post.
	 */
	public void getData1(final String code) {
		executor.execute(new Runnable() {

			public void run() {
				StringBuffer buffer = conn.getArray("/api/product/list2/" + code
						+ "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1&Longitude="
						+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")
						+"&Latitude="
						+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")
						+"&Distance=0.5&name=");
				// The section's products are handed to the main thread, which replaces the list's
				// contents. If the reply is not valid JSON, the section stays and message 0 only
				// closes the dialog.
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				// A missing Data key, or any item lacking one of the five fields, throws
				// JSONException. The whole section is then dropped rather than shown in part.
				try {
					JSONArray ja = new JSONObject(buffer.toString())
							.getJSONArray("Data");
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
	 * Same request and parsing as getData1; posts what=2, so the handler fills list2 and
	 * gridview2.
	 */
	public void getData2(final String code) {
		executor.execute(new Runnable() {

			public void run() {
				StringBuffer buffer = conn.getArray("/api/product/list2/" + code
						+ "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1&Longitude="
						+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")
						+"&Latitude="
						+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")
						+"&Distance=0.5&name=");
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				try {
					JSONArray ja = new JSONObject(buffer.toString())
							.getJSONArray("Data");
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

	/**
	 * Same as getData1, but posts what=3 for list3 and gridview3.
	 */
	public void getData3(final String code) {
		executor.execute(new Runnable() {

			public void run() {
				StringBuffer buffer = conn.getArray("/api/product/list2/" + code
						+ "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1&Longitude="
						+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")
						+"&Latitude="
						+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")
						+"&Distance=0.5&name=");
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				try {
					JSONArray ja = new JSONObject(buffer.toString())
							.getJSONArray("Data");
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

	/**
	 * Same as getData1, but posts what=4 for list4 and gridview4.
	 */
	public void getData4(final String code) {
		executor.execute(new Runnable() {

			public void run() {
				StringBuffer buffer = conn.getArray("/api/product/list2/" + code
						+ "?pageIndex=1&pageCount=2&sorts=SaleNumber&isASC=false&isreal=1&Longitude="
						+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")
						+"&Latitude="
						+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")
						+"&Distance=0.5&name=");
				List<SupermarketNews> rows = new ArrayList<SupermarketNews>();
				try {
					JSONArray ja = new JSONObject(buffer.toString())
							.getJSONArray("Data");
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
	 * Each arrow opens SortList with a section title and the same code its section was fetched
	 * with.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrow_back:
			finish();
			break;
		case R.id.arrow_right1:
			Intent intent = new Intent(this, SortList.class);
			intent.putExtra("name", "米饭单拍");
			intent.putExtra("code", "026001");
			startActivity(intent);
			break;
		case R.id.arrow_right2:
			Intent intent2 = new Intent(this, SortList.class);
			intent2.putExtra("name", "小吃类");
			intent2.putExtra("code", "026002");
			startActivity(intent2);
			break;
		case R.id.arrow_right3:
			Intent intent3 = new Intent(this, SortList.class);
			intent3.putExtra("name", "饮料类");
			intent3.putExtra("code", "026003");
			startActivity(intent3);
			break;
		case R.id.arrow_right4:
			Intent intent4 = new Intent(this, SortList.class);
			intent4.putExtra("name", "湘菜");
			intent4.putExtra("code", "026004");
			startActivity(intent4);
			break;
		default:
			break;
		}
	}

	/**
	 * position indexes the list behind the tapped grid. The handler keeps that list identical to
	 * what the grid's adapter shows, so the index lines up.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getApplicationContext(),
				ProductDetails2.class);
		switch (parent.getId()) {
		case R.id.supermarket_gridview1:
			intent.putExtra("guid",
					list1.get(position).getGuid());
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
		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * Builds one 8 dp dot per banner URL with the first one highlighted. It then installs a
	 * selection listener that highlights dot position modulo the URL count; with 5 URLs, selection
	 * 6 lights dot 1.
	 */
	private void initGroupView() {

		// When the URL list is empty, the old dots and point array are left untouched.
		if (list_url.size() != 0) {
			point_group.removeAllViews();
			point = new ImageView[list_url.size()];
			for (int i = 0; i < list_url.size(); i++) {
				ImageView image_point = new ImageView(this);
				image_point.setLayoutParams(new ViewGroup.LayoutParams(
						DensityUtils.dp2px(getApplicationContext(), 8), DensityUtils
								.dp2px(getApplicationContext(), 8)));
				point[i] = image_point;
				if (i == 0) {
					point[i].setBackgroundResource(R.drawable.point);
				} else {
					point[i].setBackgroundResource(R.drawable.point1);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(DensityUtils.dp2px(
								getApplicationContext(), 8), DensityUtils.dp2px(
								getApplicationContext(), 8)));
				// These margins are raw pixels, unlike the dot size, which is converted from dp.
				layoutParams.leftMargin = 5;
				layoutParams.rightMargin = 5;
				point_group.addView(image_point, layoutParams);
			}
		}
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				for (int i = 0; i < list_url.size(); i++) {
					if (i == position % list_url.size()) {
						point[i].setBackgroundResource(R.drawable.point);
					} else {
						point[i].setBackgroundResource(R.drawable.point1);
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Each tick sends what=7, which selects the next banner in the handler.
	 */
	class MyTimerTask extends TimerTask {
		/**
		 * This runs on the Timer's own thread, so it only computes index and leaves the selection
		 * change to the handler on the main thread.
		 */
		public void run() {
			index = gallery.getSelectedItemPosition();
			index = index + 1;
			Message message = new Message();
			message.what = 7;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		executor.execute(addGallery);
		getData1("026001");
		getData2("026002");
		getData3("026003");
		getData4("026004");
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pull_to_refresh.onRefreshComplete();
			}
		}, 2000);
	}

	/**
	 * Fetches the banner list, in which each ImageList entry's Value is an image URL. This task
	 * posts nothing on a JSON error or an empty list, so the gallery and timer keep their previous
	 * state and this task never closes the dialog.
	 */
	public Runnable addGallery = new Runnable() {

		public void run() {
			StringBuffer result = conn.getArray("/api/ShopGGlist/5");
			try {
				JSONObject jo = new JSONObject(result.toString());
				JSONArray list = jo.getJSONArray("ImageList");

				// The banners are handed to the main thread, which replaces ShopGGlist and
				// list_url's contents when it handles the what=6 message.
				List<String> urls = new ArrayList<String>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject jsonObject = list.getJSONObject(i);
					urls.add(jsonObject.getString("Value"));
				}
				Message message = handler.obtainMessage();
				message.obj = Pair.create(urls, list);
				// Posting only non-empty lists keeps the handler's modulo arithmetic from dividing
				// by a zero banner count.
				if (list.length() > 0) {
					message.what = 6;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Cancels whichever timer case 6 last installed, or the initial unscheduled one.
		timer.cancel();
		// shutdown refuses new tasks but lets fetches already queued run to the end.
		executor.shutdown();
		super.onDestroy();
	}
}
