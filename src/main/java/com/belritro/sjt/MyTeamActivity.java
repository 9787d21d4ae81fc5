/*
 * Shows the members under the logged-in user at one of three levels, with a tab for each level.
 * onCreate builds a two-thread pool and queues the level 1 load, and each tab click moves the
 * visible cursor and queues the load for its level. Each load Runnable requests GetLower with the
 * stored "username", parses the reply with Gson into VIPMode and posts it to the main-thread
 * handler. The handler hands the list to the one shared adapter and re-attaches it. Only the level
 * 1 reply also fills the two money TextViews.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belritro.sjt.bean.VIPMode;
import com.belritro.sjt.util.HttpConn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MyTeamActivity extends Activity {
	private TextView tv_generalize,tv_earnings;
	private ListView lv;
	/**
	 * Has two threads, so two quick tab clicks can run at the same time; whichever reply the
	 * handler gets last decides which level is shown, whatever tab is marked.
	 */
	private ExecutorService pool;
	private HttpConn httpget = new HttpConn();
	private ArrayList<JSONObject> lv1 = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> lv2 = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> lv3 = new ArrayList<JSONObject>();
	/**
	 * One adapter serves all three levels; each reply swaps its list, so no state is kept per
	 * level.
	 */
	private MyAdapter adapter=new MyAdapter();
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and may touch views; msg.what gives the level, 1 to 3.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				if(msg.obj!=null){
					VIPMode mode=(VIPMode) msg.obj;
					adapter.setData(mode.getData());
					// setAdapter is called again because setData does not notify the ListView, and
					// re-attaching makes it read getCount from the new list.
					lv.setAdapter(adapter);
					// The +"" turns the number into text; passing a plain int to setText would be
					// read as a string resource id.
					tv_earnings.setText(mode.getDailyOperateMoney()+"");
					tv_generalize.setText(mode.getAllOperateMoney()+"");
				}
				break;
			case 2:
				if(msg.obj!=null){
					adapter.setData((List<VIPMode.VipItme>) msg.obj);
					lv.setAdapter(adapter);
				}
				break;
			case 3:
				if(msg.obj!=null){
					adapter.setData((List<VIPMode.VipItme>) msg.obj);
					lv.setAdapter(adapter);
				}
				break;

			}
			super.handleMessage(msg);
		};
	};

	private Runnable loadLevel1=new Runnable(){

		@Override
		public void run() {
			// pageIndex=1 with pageCount=999 fetches up to 999 members in one request; the
			// username is "" when none is stored.
			StringBuffer result = httpget.getArray("/api/GetLower?MemLoginID="+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("username", "")+"&Level=1&pageIndex=1&pageCount=999");
			Gson gson = new Gson();
			VIPMode mode=gson.fromJson(result.toString(), VIPMode.class);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj=mode;
			msg.sendToTarget();
		}

	};

	private Runnable loadLevel2=new Runnable() {

		@Override
		public void run() {
			StringBuffer result = httpget.getArray("/api/GetLower?MemLoginID="+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("username", "")+"&Level=2&pageIndex=1&pageCount=999");
			Gson gson = new Gson();
			VIPMode mode=gson.fromJson(result.toString(), VIPMode.class);
			Message msg = handler.obtainMessage();
			msg.what = 2;
			// Only the item list is sent for level 2, so the two money TextViews keep the totals
			// from the last level 1 reply.
			msg.obj=mode.getData();
			msg.sendToTarget();
		}
	};

	private Runnable loadLevel3=new Runnable(){

		@Override
		public void run() {
			StringBuffer result = httpget.getArray("/api/GetLower?MemLoginID="+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("username", "")+"&Level=3&pageIndex=1&pageCount=999");
			Gson gson = new Gson();
			VIPMode mode=gson.fromJson(result.toString(), VIPMode.class);
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj=mode.getData();
			msg.sendToTarget();
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myteam);
		// The pool must exist before initLayout's click listeners or the first load can call
		// execute on it.
		pool= Executors.newFixedThreadPool(2);
		initLayout();
		pool.execute(loadLevel1);

	}
	private void initLayout() {
		lv=(ListView)findViewById(R.id.lv);
		tv_earnings=(TextView)findViewById(R.id.tv_earnings);
		tv_generalize=(TextView)findViewById(R.id.tv_generalize);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		findViewById(R.id.develop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), DevelopVipActivity.class));
			}
		});

		findViewById(R.id.category1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				findViewById(R.id.cursor).setVisibility(View.VISIBLE);
				findViewById(R.id.cursor2).setVisibility(View.INVISIBLE);
				findViewById(R.id.cursor3).setVisibility(View.INVISIBLE);
				pool.execute(loadLevel1);
			}
		});
		findViewById(R.id.category2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				findViewById(R.id.cursor2).setVisibility(View.VISIBLE);
				findViewById(R.id.cursor).setVisibility(View.INVISIBLE);
				findViewById(R.id.cursor3).setVisibility(View.INVISIBLE);
				pool.execute(loadLevel2);
			};

		});
		findViewById(R.id.category3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				findViewById(R.id.cursor3).setVisibility(View.VISIBLE);
				findViewById(R.id.cursor2).setVisibility(View.INVISIBLE);
				findViewById(R.id.cursor).setVisibility(View.INVISIBLE);
				pool.execute(loadLevel3);
			};
		});

	}


	private  class MyAdapter extends BaseAdapter{
		private List<VIPMode.VipItme> list_data;
		/**
		 * Stores the caller's list as is, without copying; the handler must call this before the
		 * ListView asks for getCount.
		 */
		public void setData(List<VIPMode.VipItme> list) {
			list_data = list;
		}

		@Override
		public int getCount() {
			return list_data.size();
		}

		@Override
		public Object getItem(int position) {
			return list_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id, since the items carry no id used here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A fresh row is inflated only when the ListView has none to recycle; its two
			// TextViews are cached in a ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.vip_item, null);
				vh.tv_name=(TextView)convertView.findViewById(R.id.vip_name);
				vh.tv_price=(TextView)convertView.findViewById(R.id.vip_money);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_name.setText(list_data.get(position).getGetLower());
			// Joins the fixed label prefix with the member's money value.
			vh.tv_price.setText("盈利:"+list_data.get(position).getOperateMoney());
			return convertView;
		}

	}
	static class ViewHolder {
		TextView tv_name,tv_price;

	}

}
