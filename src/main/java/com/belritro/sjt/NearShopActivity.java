/*
 * Shows nearby shops in a pull-to-refresh list that loads 15 shops per page, with a bottom
 * navigation bar and a cart badge. getData fetches page pageIndex with the stored coordinates on a
 * new thread, reads the "Data" array with Gson and posts it with arg1 set to that page. The
 * handler clears the list for page 1, appends the rows and moves to the next page. When a later
 * page comes back empty it allows only pull-down and shows a toast. onResume runs CartCountTask to
 * refresh the shared cart count and the badge.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.ShopListAdapter;
import com.example.fangJDSliding.CatalogueActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belritro.sjt.bean.ShopMode;
import com.belritro.sjt.util.HttpConn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NearShopActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView nearshop_list;
	private RelativeLayout navigation_home,navigation_cart,navigation_user,navigation_classify;
	private ShopListAdapter adapter;
	private ArrayList<ShopMode> list_data=new ArrayList<ShopMode>();
	/**
	 * Holds the next page to request: it starts at 1, pull-down resets it to 1 and the handler
	 * raises it after a page that is loaded.
	 */
	private int pageIndex=1;
	private Dialog pBar;
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Every message, failure included, ends the refresh animation and closes the progress
			// dialog, so both must be set up before the first fetch.
			nearshop_list.onRefreshComplete();
			pBar.dismiss();
			if(msg.what==0){
				ArrayList<ShopMode> list=(ArrayList<ShopMode>) msg.obj;
				// arg1 is the page the reply answers; page 1 means a fresh load, so old rows are
				// dropped before the new ones are added.
				if(msg.arg1==1){
					list_data.clear();
				}
				for(ShopMode mode:list){
					list_data.add(mode);
				}
				// An empty page marks the end only if rows are already shown. For example, page 3
				// returns 0 shops while 30 are listed: what becomes 2 and pageIndex stays 3. An
				// empty page 1 keeps what=0, so an empty list is shown and pageIndex becomes 2.
				if(list.size()==0&&list_data.size()>0){
					msg.what=2;
				}else{
					pageIndex+=1;
				}
			}
			switch(msg.what){
			case 0:
				if(adapter==null){
					adapter=new ShopListAdapter(list_data, getApplicationContext());
					nearshop_list.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				// The click listener is set again after each good page. Positions are shifted by
				// one here, so position 1 maps to list_data index 0.
				nearshop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent=new Intent(getApplicationContext(), SyShopActivity.class);
						intent.putExtra("shopid", String.valueOf(list_data.get(position-1).getShopID()));
						intent.putExtra("shopname", list_data.get(position-1).getShopName());
						startActivity(intent);
					}
				});
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "获取店铺失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// PULL_FROM_START turns off pull-up loading until onPullDownToRefresh sets the
				// mode back to BOTH.
				nearshop_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearshop);
		// The progress dialog is built and shown here and closed by the handler when the first
		// reply arrives.
		pBar=new Dialog(this, R.style.dialog);pBar.setContentView(R.layout.progress);
		initLayout();
		pBar.show();
		getData(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", ""),
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude",""));
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the badge is refreshed after the user comes back from the cart.
		new CartCountTask().execute();
		super.onResume();
	}


	/**
	 * Runs off the main thread. The handler adds the page to list_data, moves pageIndex on and
	 * refreshes the view.
	 */
	private void getData(final String longitude, final String latitude){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message=handler.obtainMessage();
				HttpConn conn=new HttpConn();
				// Asks for 15 shops per page within distance=0.5 of the stored coordinates, using
				// the current pageIndex read on this worker thread.
				StringBuffer sb=conn.getArray("/api/nearshops/?longitude="+
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")+"&Latitude="+
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude","")+"&pageIndex="+
						pageIndex+"&pageCount=15&distance=0.5");
				Gson gson=new Gson();
				try {
					JSONObject object=new JSONObject(sb.toString());
					String value=object.getJSONArray("Data").toString();
					// The TypeToken keeps the element type ShopMode so Gson builds ShopMode
					// objects rather than generic maps.
					ArrayList<ShopMode> list=gson.fromJson(value, new TypeToken<ArrayList<ShopMode>>(){}.getType());
					message.obj=list;
					message.arg1=pageIndex;
					message.what=0;
				} catch (JsonSyntaxException e) {
					message.what=1;
					e.printStackTrace();
				} catch (JSONException e) {
					message.what=1;
					e.printStackTrace();
				}
				message.sendToTarget();
			}
		}).start();
	}

	private void initLayout(){
		navigation_home = (RelativeLayout) findViewById(R.id.navigation_home);
		navigation_cart = (RelativeLayout) findViewById(R.id.navigation_cart);
		navigation_user = (RelativeLayout) findViewById(R.id.navigation_user);
		navigation_classify = (RelativeLayout) findViewById(R.id.navigation_classify);
		nearshop_list=(PullToRefreshListView)findViewById(R.id.nearshop_list);
		navigation_home.setOnClickListener(this);
		navigation_cart.setOnClickListener(this);
		navigation_user.setOnClickListener(this);
		navigation_classify.setOnClickListener(this);
		nearshop_list.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		// The login flag is read again on each click, defaulting to false, so a login made on
		// another screen takes effect at once.
		boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false);
		switch (v.getId()) {
		case R.id.navigation_home:
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.navigation_classify:
			startActivity(new Intent(getApplicationContext(),CatalogueActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.navigation_cart:
			// Cart and user screens need a login; without one both buttons open UserLogin instead.
			if (islogin) {
				startActivity(new Intent(getApplicationContext(), CartActivity2.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				startActivity(new Intent(getApplicationContext(), UserLogin.class));
			}
			break;
		case R.id.navigation_user:
			if (islogin) {
				startActivity(new Intent(getApplicationContext(), MallActivity.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				startActivity(new Intent(getApplicationContext(), UserLogin.class));
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Going back to page 1 makes the handler clear the list, and BOTH turns pull-up back on
		// after a "no more data" stop.
		pageIndex=1;
		nearshop_list.setMode(PullToRefreshBase.Mode.BOTH);
		getData(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", ""),
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude",""));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the current pageIndex, which the handler already moved past the last page it
		// loaded.
		getData(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", ""),
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude",""));
	}

	/**
	 * Counts the items in the stored user's shopping cart in the background and shows the count as
	 * a badge on the cart button.
	 */
	class CartCountTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			HttpConn conn = new HttpConn();
			StringBuffer result = conn.getArray("/api/shoppingcart/"
					+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""));

			try {
				// cartNum is a static field on HttpConn, so other screens see this count; if the
				// JSON fails to parse it keeps its earlier value.
				HttpConn.cartNum = new JSONObject(result.toString()).getJSONArray("shoppingCart").length();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return HttpConn.cartNum;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The badge is shown only for a count above zero, and it is hidden otherwise.
			if (HttpConn.cartNum > 0) {
				findViewById(R.id.num).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.num)).setText(HttpConn.cartNum
						+ "");
			} else {
				findViewById(R.id.num).setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

	}
}
