/*
 * Lists the member's favourite shops and opens the tapped one in SyShopActivity with its ShopID
 * and ShopName. getData requests page 1 with pageCount 100 on a worker thread. handler swaps in
 * the returned Data array on the UI thread, shows the empty view when it has no entries and
 * refreshes MyAdapter, which reads datalist directly.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 收藏：会员收藏的店铺，点击进入店铺
 */
public class CollectProduct extends Activity {
	private HttpConn httpget = new HttpConn();
	/**
	 * Starts empty so the list shows no rows before the first reply; handler replaces it on each
	 * successful load.
	 */
	private JSONArray datalist = new JSONArray();
	private MyAdapter adapter = new MyAdapter();

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// On what 2 the previous list is kept and only the failure toast shows.
				datalist = (JSONArray) msg.obj;
				findViewById(R.id.nocontent).setVisibility(datalist.length() == 0 ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), "获取收藏失败", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listview = (ListView) findViewById(R.id.collect_list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				Intent intent = new Intent(getApplicationContext(), SyShopActivity.class);
				// The click position indexes the same datalist the adapter draws from, so it
				// matches the visible row.
				intent.putExtra("shopid", datalist.optJSONObject(position).optString("ShopID"));
				intent.putExtra("shopname", datalist.optJSONObject(position).optString("ShopName"));
				startActivity(intent);
			}
		});
	}

	// 在店铺中取消收藏后回到这里，列表随之更新
	@Override
	protected void onResume() {
		// onResume also runs on first display, so this single call covers both the first load and
		// later returns.
		getData();
		super.onResume();
	}

	public void getData() {
		new Thread() {
			public void run() {
				StringBuffer result = httpget.getArray("/api/Shopcollect/list?pageIndex=1&pageCount=100&memLoginID="
						+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""));
				Message msg = Message.obtain();
				try {
					// Only a JSON error becomes what 2; the array under "Data" becomes the new
					// list.
					msg.obj = new JSONObject(result.toString()).getJSONArray("Data");
					msg.what = 1;
				} catch (JSONException e) {
					msg.what = 2;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datalist.length();
		}

		@Override
		public Object getItem(int position) {
			return datalist.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// Row views are reused; each field is set again on every bind.
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.collect_item, parent, false);
			}
			JSONObject item = datalist.optJSONObject(position);
			((TextView) view.findViewById(R.id.textView1)).setText(item.optString("ShopName"));
			((TextView) view.findViewById(R.id.textView2)).setText(item.optString("Address"));
			// Banner images load only while the "isdown_img" preference is false.
			if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isdown_img", false)) {
				ImageLoader.getInstance().displayImage(item.optString("Banner"), (ImageView) view.findViewById(R.id.imageView1));
			}
			return view;
		}
	}
}
