/*
 * Lists shops in pages of 15, sorted by one of three orders picked with three tabs and filtered by
 * an optional searchstr extra. Each load goes through getData, which captures pageIndex and
 * OderStatus, fetches on a worker thread and posts the result to handler. Handler drops stale
 * pages, replaces the list on page 1 or appends to it otherwise, advances pageIndex and refreshes
 * the adapter. Pull-down and the tabs restart at page 1, while pull-up asks for pageIndex. Both
 * fields are changed only on the main thread.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.ShopListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belritro.sjt.bean.ShopMode;
import com.belritro.sjt.util.HttpConn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends Activity implements
		OnRefreshListener2<ListView> {

	private LinearLayout shop_back;
	private HttpConn conn = new HttpConn();
	private PullToRefreshListView shop_listView;
	private List<ShopMode> list = new ArrayList<ShopMode>();
	private ShopListAdapter adapter;
	private TextView shop_text1;
	private TextView shop_text2;
	private TextView shop_text3;
	private ImageView shop_image3;
	private ImageView shop_image2;
	private ImageView shop_image1;
	/**
	 * Sort order 1 to 3, matching the highlighted tab and sent as the OderStatus parameter.
	 */
	private int OderStatus = 1;
	/**
	 * The next page to request. After page n arrives with rows, it becomes n+1.
	 */
	private int pageIndex = 1;
	private String seaStr;
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			
			// Runs for every message, failures included, so the refresh indicator always stops.
			shop_listView.onRefreshComplete();
			if (msg.what == 1) {
				// A page of a sort order that is no longer chosen is dropped, and so is a later page that
				// does not follow the list shown (a pull-up overtaken by a tab tap or a pull-down).
				if (msg.arg2 != OderStatus || (msg.arg1 != 1 && msg.arg1 != pageIndex)) {
					return;
				}
				ArrayList<ShopMode> list_data = (ArrayList<ShopMode>) msg.obj;
				if (msg.arg1==1) {
					list.clear();
				}
				
				list.addAll(list_data);
				// An empty page leaves pageIndex unchanged, so a later pull-up asks for the same
				// page again.
				if(list_data.size()>0){
					pageIndex = msg.arg1 + 1;
				}
				// An empty page while rows are shown becomes what 2: pull-up is turned off and a
				// toast is shown. An empty first page with nothing shown stays what 1 and shows an
				// empty list.
				if(list_data.size()==0&&list.size()>0){
					msg.what = 2;
				}
			}
			switch (msg.what) {
			case 1:
				// The adapter wraps this same list object, so later changes only need
				// notifyDataSetChanged.
				if(adapter ==null){
					adapter  = new ShopListAdapter(list,getApplicationContext());
					shop_listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				shop_listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getApplicationContext(), SyShopActivity.class);
						// Positions are one ahead of list indexes, so position 1 opens
						// list.get(0).
						intent.putExtra("shopid", list.get(position-1).getShopID()+"");
						intent.putExtra("shopname", list.get(position-1).getShopName());
						startActivity(intent);
					}
				});
				break;
			case 2:
				shop_listView.setMode(Mode.PULL_FROM_START);
				Toast.makeText(getApplicationContext(), "没有数据了", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoplist);
		getInitView();
		// The first load takes the same path as a pull-down.
		onPullDownToRefresh(shop_listView);
	};


	private void getInitView() {
		
		shop_back = (LinearLayout) findViewById(R.id.shop_back);
		shop_listView = (PullToRefreshListView) findViewById(R.id.shop_listView);
		shop_text1 = (TextView) findViewById(R.id.shop_text1);
		shop_text2 = (TextView) findViewById(R.id.shop_text2);
		shop_text3 = (TextView) findViewById(R.id.shop_text3);
		
		shop_image3 = (ImageView) findViewById(R.id.shop_image3);
		shop_image2 = (ImageView) findViewById(R.id.shop_image2);
		shop_image1 = (ImageView) findViewById(R.id.shop_image1);
		shop_listView.setOnRefreshListener(this);
		
		shop_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Each tab resets to page 1, sets its order and re-enables both pull directions, which
		// undoes what 2. It then loads and highlights itself in red while the other two turn black
		// and white.
		shop_text1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pageIndex = 1;
				OderStatus = 1;
				shop_listView.setMode(Mode.BOTH);
				getData();
				shop_text1.setTextColor(Color.parseColor("#FF0000"));
				shop_text2.setTextColor(Color.BLACK);
				shop_text3.setTextColor(Color.BLACK);
				shop_image1.setBackgroundColor(Color.parseColor("#FF0000"));
				shop_image2.setBackgroundColor(Color.parseColor("#ffffff"));
				shop_image3.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		});
		
		shop_text2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OderStatus = 2;
				shop_listView.setMode(Mode.BOTH);
				pageIndex = 1;
				getData();
				shop_text2.setTextColor(Color.parseColor("#FF0000"));
				shop_text1.setTextColor(Color.BLACK);
				shop_text3.setTextColor(Color.BLACK);
				shop_image2.setBackgroundColor(Color.parseColor("#FF0000"));
				shop_image1.setBackgroundColor(Color.parseColor("#ffffff"));
				shop_image3.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		});
		
		shop_text3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OderStatus = 3;
				shop_listView.setMode(Mode.BOTH);
				pageIndex = 1;
				getData();
				shop_text3.setTextColor(Color.parseColor("#FF0000"));
				shop_text2.setTextColor(Color.BLACK);
				shop_text1.setTextColor(Color.BLACK);
				shop_image3.setBackgroundColor(Color.parseColor("#FF0000"));
				shop_image2.setBackgroundColor(Color.parseColor("#ffffff"));
				shop_image1.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		});
	}
	
	public void getData(){
		// A missing or empty search extra becomes an empty keyword.
		if(TextUtils.isEmpty(getIntent().getStringExtra("searchstr"))){
			seaStr="";
		}else{
			seaStr = getIntent().getStringExtra("searchstr");
		}
		// The page and the sort order are taken here, on the main thread, when the load starts.
		final int page = pageIndex;
		final int status = OderStatus;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The request uses the captured page and status, and the reply carries them back
				// in arg1 and arg2 for the handler to compare.
				StringBuffer buffer = conn.getArray("/api/shops?pageIndex="+page+"&pageCount=15&OderStatus="+status+"&keyKeyword="+seaStr);
				Message message = handler.obtainMessage();
				try {
					JSONObject obj = new JSONObject(buffer.toString());
					JSONArray ja = obj.getJSONArray("Data");
					Gson gson = new Gson();
					ArrayList<ShopMode> list_data = gson.fromJson(ja.toString(),
							new TypeToken<ArrayList<ShopMode>>() {
							}.getType());
					// The handler adds the page to the list on the main thread.
					message.obj = list_data;
					message.arg1 = page;
					message.arg2 = status;
					message.what = 1;
				} catch (JSONException e) {
					// Only what 1 is checked for staleness, so a failure shows its toast whatever
					// load it came from.
					message.what = 3;
					e.printStackTrace();
				}
				handler.sendMessage(message);
				
			}
		}).start();
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Also re-enables pull-up in case an earlier empty page turned it off.
		pageIndex = 1;
		shop_listView.setMode(Mode.BOTH);
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests pageIndex, the page after the last one that arrived with rows.
		getData();
	}

}
