/*
 * Shows the flash-sale products for the member and category passed in the intent, as a list with
 * prices, stock, an end-time clock and an image per row. onCreate sets up the shared image loader
 * and display options. Each onResume checks connectivity, wires the back button and calls addList,
 * which shows a progress dialog and builds a new ImageAdapter whose constructor fetches the
 * product JSON on a background thread. That thread posts the result to the handler, which swaps
 * productList and notifies the adapter, or shows the empty layout instead. getView closes the
 * progress dialog once the first row is drawn.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanicResult extends Activity {
	private Dialog dialog;
	private String MemLoginID;
	private String ProductCategoryCode;
	/**
	 * One HttpConn is shared by every fetch thread, and getArray is given only the path and query.
	 */
	private HttpConn httpget = new HttpConn();
	/**
	 * Starts as an empty array, so getCount returns 0 until the handler puts the fetched "Data"
	 * array here.
	 */
	private JSONArray productList = new JSONArray();
	private long curTime;
	private DisplayImageOptions options;
	/**
	 * Progress dialog from the latest addList call; it is dismissed by getView, by the handler on
	 * message 2, or by the next addList.
	 */
	private Dialog pBar;
	private ImageAdapter adapter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panic_list);
		MemLoginID = getIntent().getStringExtra("MemLoginID");
		ProductCategoryCode = getIntent().getStringExtra("ProductCategoryCode");
		// Three loader threads run below normal priority, and only one decoded size of each image
		// is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				PanicResult.this).threadPoolSize(3).threadPriority(
				Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.build();
		ImageLoader.getInstance().init(config);
		// Every row uses the same placeholder for loading, an empty URI and a failed load. RGB_565
		// uses 2 bytes per pixel, half of ARGB_8888.
		options = new DisplayImageOptions.Builder().imageScaleType(
				ImageScaleType.EXACTLY).showImageOnLoading(R.drawable.pic1)
				.showImageForEmptyUri(R.drawable.pic1).showImageOnFail(
						R.drawable.pic1).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}


	/**
	 * All three steps rerun on every resume, so coming back from product details or system
	 * settings fetches the list again.
	 */
	protected void onResume() {
		getNetwork();
		initLayout();
		addList();
		super.onResume();
	}
	/**
	 * With no active network a dialog is shown; with a network that is not connected only a toast
	 * appears. In both cases onResume still goes on to addList, so the fetch is attempted anyway.
	 */
	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		if (mNetworkInfo != null) {
			if (!mNetworkInfo.isConnected()) {
				Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
			}
		} else {
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			Button ok_Button = (Button) dialog.findViewById(R.id.ok);
			ok_Button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Retry calls onResume directly, which checks the network again and starts a
					// new fetch through addList.
					onResume();
				}
			});
			Button no_Button = (Button) dialog.findViewById(R.id.no);
			no_Button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pBar.dismiss();
					dialog.dismiss();
					// Opens the system settings; returning from them triggers onResume and another
					// attempt.
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			});
			dialog.show();
		}
	}

	private void initLayout(){
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 1 with the starting intent, the same result onBackPressed sets.
				setResult(1, getIntent());
				finish();
			}
		});
	}

	/**
	 * Each call creates a new adapter, which starts a new request and replaces the adapter the
	 * handler notifies. A progress dialog still showing from the last call is closed first.
	 */
	public void addList(){
		if (pBar != null) {
			pBar.dismiss();
		}
		pBar = new Dialog(PanicResult.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		ListView listview=(ListView)this.findViewById(R.id.listview);
		adapter = new ImageAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				try {
					Intent intent = new Intent(getApplicationContext(), ProductDetails2.class);
					// The Guid is read from the same productList position the row was drawn from.
					intent.putExtra("guid", adapter.getInfo(position).getString("Guid"));
					// A fixed label string is passed to the details screen as its type.
					intent.putExtra("type","限时抢购");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	@Override
	public void onBackPressed() {
		setResult(1, getIntent());
		finish();
		super.onBackPressed();
	}
	public class ImageAdapter extends BaseAdapter {

		/**
		 * Returns null instead of throwing when position has no object in productList; the
		 * exception is only printed.
		 */
		public JSONObject getInfo(int position) {
			JSONObject json = null;
			try {
				json = productList.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		/**
		 * Constructing the adapter starts the fetch, with up to 500 items in one page. For an
		 * empty list, message 2 is sent before message 1, so the empty layout is shown and the
		 * adapter is still notified. A reply that cannot be read sends message 2 alone.
		 */
		public ImageAdapter(Context c) {
			curTime = System.currentTimeMillis();
			new Thread() {
				public void run() {
					try {
						// Both intent values are URL-encoded as UTF-8. The request always asks for
						// page 1 of size 500, so items past the 500th are never requested.
						StringBuffer result = httpget
								.getArray("/api/flashsaleproductlist/?"
										+ "MemLoginID="
										+ URLEncoder.encode(MemLoginID,
												"utf-8")
										+ "&ProductCategoryCode="
										+ URLEncoder.encode(ProductCategoryCode,
												"utf-8")
										+ "&pageIndex=1&pageSize=500");
						// A malformed reply or a missing "Data" key throws JSONException, which
						// leads to message 2.
						JSONObject json = new JSONObject(result.toString());
						// The handler replaces the array reference that getCount and getView read.
						JSONArray productList = json.getJSONArray("Data");
						if (productList.length() == 0) {
							handler.sendEmptyMessage(2);
						}
						// Message.obtain takes a message from the shared pool instead of
						// allocating one.
						Message msg = Message.obtain(); // 申请一个
						msg.what = 1; // 添加标志
						msg.obj = productList;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						handler.sendEmptyMessage(2);
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		/**
		 * productList changes only inside handleMessage on the UI thread, right before
		 * notifyDataSetChanged, so the count and the drawn rows stay in step.
		 */
		public int getCount() {
			return productList.length();
		}

		/**
		 * Returns the position itself, not the JSON object; row data is read through getInfo or
		 * productList.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (pBar.isShowing()) {
				pBar.dismiss();
			}
			// A new row view is inflated only when there is none to recycle, and its child views
			// are cached in a ViewHolder tag.
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater
						.from(getApplicationContext());
				convertView = layoutInflater.inflate(R.layout.panicresult_item,
						parent, false);
				convertView.setBackgroundResource(R.drawable.listbg);
				vh = new ViewHolder();
				vh.text1 = (TextView) convertView.findViewById(R.id.textView1);
				vh.text2 = (TextView) convertView.findViewById(R.id.textView2);
				vh.text22 = (TextView) convertView.findViewById(R.id.textView22);
				vh.text3 = (CustomDigitalClock) convertView
						.findViewById(R.id.textView3);
				vh.imageview = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			try {
				// Set on every bind because row views are reused.
				vh.text22.setVisibility(View.VISIBLE);
				// "0.00" always prints two decimals, for example 12.5 becomes "12.50" and 3
				// becomes "3.00", prefixed with the yuan sign.
				vh.text22.setText("￥"+new DecimalFormat("0.00").format(productList.getJSONObject(position)
						.getDouble("MarketPrice")));
				vh.text1.setText(productList.getJSONObject(position).getString("Name"));
				vh.text3.setText(productList.getJSONObject(position).getString("RepertoryCount"));
				vh.text2.setText("￥"+new DecimalFormat("0.00").format(productList.getJSONObject(position)
						.getDouble("ShopPrice")));

				// When isdown_img is true, no image request is made for the row.
				SharedPreferences sp0 = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				boolean isdown_img = sp0.getBoolean("isdown_img",
						false);
				if (!isdown_img) {
					// The image URL is a fixed host followed by the item's OriginalImage value as
					// given.
					ImageLoader.getInstance().displayImage(
							"http://shop.example"
									+ productList.getJSONObject(position)
											.getString("OriginalImage"),
							vh.imageview, options);
				}
				// Times are parsed as year/month/day hour:minute:second in the device's default
				// time zone.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				Date d1 = sdf.parse(productList.getJSONObject(position).getString("StartTime"));
				Calendar cl = Calendar.getInstance();
				cl.setTime(d1);
				
				long t=cl.getTimeInMillis();
				long l = System.currentTimeMillis();
				
				Date d2 = sdf.parse(productList.getJSONObject(position).getString("EndTime"));
				// The end time is handed to the row clock in epoch milliseconds.
				vh.text3.setEndTime(d2.getTime());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread where
	 * views and the adapter can be touched.
	 */
	Handler handler = new Handler() { // handler就是接收数据的啦

		@Override
		public void handleMessage(Message msg) {

			// Message 1 carries the fetched array. It replaces productList first, then notifies
			// the adapter stored by the latest addList.
			if (msg.what == 1) {
				productList = (JSONArray) msg.obj;
				adapter.notifyDataSetChanged();
			}
			// Message 2 means an empty or unreadable reply. It closes the progress dialog and
			// swaps the list for the nocontent layout.
			if (msg.what == 2) {
				pBar.dismiss();
				ListView lv = (ListView) findViewById(R.id.listview);
				lv.setVisibility(View.GONE);
				LinearLayout ll = (LinearLayout) findViewById(R.id.nocontent);
				ll.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);

		}

	};

	/**
	 * Holds a row's child views after the first lookup, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView imageview;
		TextView textview;
		TextView text1;
		TextView text2;
		TextView text22;
		TextView text4;
		CustomDigitalClock text3;
	}
}
