/*
 * onCreate shows a progress dialog and starts getData, whose worker thread fetches a product page,
 * parses it into list and posts a message to the main-thread handler. The handler always dismisses
 * the dialog, then either binds the grid to list or shows a failure toast. Clicking a grid cell
 * opens ProductDetails2 with that product's guid. list is only ever added to, never cleared.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.adapter.JiangJiaAdpater;
import com.belritro.sjt.bean.JiangJiaNews;
import com.belritro.sjt.util.HttpConn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特价商品: the goods sold below their market price, the biggest price cut first. A product opens
 * ProductDetails2.
 */
public class JiangJiaActivity extends Activity implements OnClickListener {
	private GridView jiangjia_gridview1;
	private LinearLayout jiangjia_back;
	private HttpConn conn = new HttpConn();
	private List<JiangJiaNews> list = new ArrayList<JiangJiaNews>();
	private Dialog pBar;
	/**
	 * Runs on the main thread. what 1 means list was filled and 2 means the JSON was malformed.
	 * The adapter and the click listener are set only after parsing, so position always indexes an
	 * entry that list already holds.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pBar.dismiss();
			switch (msg.what) {
			case 1:
				jiangjia_gridview1.setAdapter(new JiangJiaAdpater(list, getApplicationContext()));
				jiangjia_gridview1.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getApplicationContext(), ProductDetails2.class);
						intent.putExtra("guid", list.get(position).getGuid());
						startActivity(intent);
					}
				});
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "请求网络失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiangjialayout);
		jiangjia_gridview1 = (GridView) findViewById(R.id.jiangjia_gridview1);
		jiangjia_back = (LinearLayout) findViewById(R.id.jiangjia_back);
		jiangjia_back.setOnClickListener(this);
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		getData();
	}

	public void getData() {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				// Asks for the first page only, with 30 products per page; IsReal=1 is passed as
				// is.
				StringBuffer buffer = conn.getArray("/api/jiangjiaproductlist/?pageIndex=1&pageSize=30&IsReal=1");
				try {
					// Any missing key (Data, Guid, Name, ShopPrice, MarketPrice or OriginalImage)
					// throws JSONException and turns the whole result into the failure toast,
					// although products already added stay in list.
					JSONArray ja = new JSONObject(buffer.toString()).getJSONArray("Data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						JiangJiaNews news = new JiangJiaNews();
						news.setGuid(jo.getString("Guid"));
						news.setName(jo.getString("Name"));
						news.setPrice(jo.getString("ShopPrice"));
						news.setMarketprice(jo.getString("MarketPrice"));
						news.setImage(jo.getString("OriginalImage"));
						list.add(news);
					}
					msg.what = 1;
				} catch (JSONException e) {
					msg.what = 2;
					e.printStackTrace();
				}
				// Sent from both the success path and the catch path, so the handler gets to
				// dismiss the progress dialog either way.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiangjia_back:
			finish();
			break;
		}
	}
}
