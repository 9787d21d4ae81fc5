/*
 * Shows a paged, pull-to-refresh list of products of one type, 15 per page. getData fetches page
 * pageIndex on a worker thread, using the product2 endpoint or, when a shopid extra is present,
 * the product1 endpoint filtered by that shop, and posts the parsed rows to the handler. The
 * handler runs on the main thread. It replaces listData on page 1, appends non-empty pages and
 * advances pageIndex, and otherwise shows the empty view, a no-more-data toast or a server-failure
 * toast. Pulling down restarts at page 1; pulling up requests the next page.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.AllListAdpater;
import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.bean.AllNews;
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

public class NewGoodsActivity2 extends Activity implements OnRefreshListener2<ListView> {
private HttpConn httpget = new HttpConn();
private AllListAdpater adapter;
/**
 * Read by the adapter and changed only in the handler on the main thread; worker threads build
 * separate row lists.
 */
private List<AllNews> listData = new ArrayList<AllNews>();
private PullToRefreshListView listview;
private Dialog pBar;
/**
 * The next page to request; it grows only in the handler, after a page that returned rows.
 */
private int pageIndex = 1;
private String shopid;
/**
 * what is 1 for parsed rows and 4 for a parse failure; for 1, the code below may change it to 2 or
 * 3 before the switch.
 */
Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		// Every reply ends both the first-load dialog and any pull gesture in progress.
		pBar.dismiss();
		listview.onRefreshComplete();
		if (msg.what == 1) {
			List<AllNews> rows = (List<AllNews>) msg.obj;
			// arg1 carries the page index that was requested, so a page-1 reply replaces the list
			// rather than appending to it.
			if (msg.arg1 == 1) {
				listData.clear();
			}
			// Example: an empty page 1 leaves listData empty and becomes case 2 (empty view); an
			// empty page 3 after 30 rows becomes case 3.
			if (rows.size() == 0 && listData.size() == 0) {
				msg.what = 2;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (rows.size() == 0) {
				msg.what = 3;
			} else {
				pageIndex++;
				listData.addAll(rows);
			}
		}
		switch (msg.what) {
		case 1:
			// The adapter is created on the first successful page and only notified after that.
			if (adapter == null) {
				adapter = new AllListAdpater(listData, getApplicationContext());
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// The listener is reinstalled on every successful page, replacing the previous one.
			listview.setOnItemClickListener(new OnItemClickListener() {
	        	 @Override
		                public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
		                	 Intent intent = new Intent(getApplicationContext(), ProductDetails2.class);
		                	 // position 0 is the pull-to-refresh header
		                	 intent.putExtra("guid", listData.get(i - 1).getGuid());
		                	 startActivity(intent);
		                	}
					
	        }); 
			break;
		case 2:
			findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
			break;
		case 3:
			Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
			// Pull-up stays disabled after an empty page until onPullDownToRefresh sets Mode.BOTH
			// again.
			listview.setMode(Mode.PULL_FROM_START);
			break;
		case 4:
			Toast.makeText(getApplicationContext(), "服务器加载失败", Toast.LENGTH_SHORT).show();
			break;
		}
		super.handleMessage(msg);
	}
};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.newgoods_main2);
	// A null or empty shopid selects the product2 endpoint in getData.
	shopid = getIntent().getStringExtra("shopid");
	pBar = new Dialog(this, R.style.dialog);
	pBar.setContentView(R.layout.progress);
	initLayout();
	
	// Shown before getData, because the handler dismisses it when the first reply arrives.
	pBar.show();
    
	
   	
	getData();
}
/**
 * The worker thread reads pageIndex when it runs; only the handler advances it, after a non-empty
 * reply.
 */
private void getData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Message message = Message.obtain();
				try {
					StringBuffer result = null;
					if (shopid == null || "".equals(shopid)) {
						// The type extra is trimmed on this path only; the shop path sends it as
						// given and adds select=1 and shopid.
						result = httpget.getArray("/api/product2/type/?type="+getIntent().getStringExtra("type").trim()+"&sorts=ModifyTime&isASC=false&pageIndex="+pageIndex+"&pageCount=15");
					} else {
						result = httpget.getArray("/api/product1/type/?type="+getIntent().getStringExtra("type")+"&select=1&sorts=ModifyTime&isASC=false&pageIndex="+pageIndex+"&pageCount=15&shopid="+shopid);
					}
					JSONObject info = new JSONObject(result.toString());
					JSONArray productList = info.getJSONArray("Data");
					
					// The page goes to the handler, which adds it to listData on the main thread.
					List<AllNews> rows = new ArrayList<AllNews>();
					message.obj = rows;
					// Records which page this reply answers, so the handler knows whether to clear
					// listData first.
					message.arg1 = pageIndex;
					for (int i = 0; i < productList.length(); i++) {
						JSONObject jo = productList.getJSONObject(i);
						AllNews news = new AllNews();
						news.setGuid(jo.getString("Guid"));
						news.setName(jo.getString("Name"));
						news.setNumber(jo.getString("BuyCount"));
						news.setPrice(jo.getString("ShopPrice"));
						news.setImage(jo.getString("OriginalImage"));
						rows.add(news);
					}
					message.what = 1;
				} catch (JSONException e) {
					// A parse failure sends what = 4 with no rows and leaves pageIndex unchanged,
					// so the next pull retries the same page.
					message.what = 4;
					e.printStackTrace();
				}
				
				handler.sendMessage(message);
			}
		}).start();
	}
private void initLayout() {
	listview = (PullToRefreshListView) findViewById(R.id.listview);
	listview.setOnRefreshListener(this);
	
	((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
	findViewById(R.id.back).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	});
	findViewById(R.id.more).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_short, null);
		    PopupWindow window = new PopupWindow(view,
		    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    window.setBackgroundDrawable(new BitmapDrawable());
		    window.setFocusable(true);

	        Rect rect = new Rect();
	        View decorView = getWindow().getDecorView();
	        decorView.getWindowVisibleDisplayFrame(rect);
	        int pxTopMargin = (int) (50 * getResources().getDisplayMetrics().density - 6);
	        
	        int width = getWindowManager().getDefaultDisplay().getWidth();
	        LinearLayout menu = (LinearLayout) view.findViewById(R.id.linearLayout);
	        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        int pxWidth = menu.getMeasuredWidth();
	        // centre the menu horizontally, just below the title bar
	        window.showAtLocation((View) findViewById(R.id.grid), Gravity.TOP,
	        		((width - pxWidth) / 2), rect.top + pxTopMargin);
			LinearLayout menu1 = (LinearLayout) view.findViewById(R.id.menu1);
			LinearLayout menu2 = (LinearLayout) view.findViewById(R.id.menu2);
			LinearLayout menu3 = (LinearLayout) view.findViewById(R.id.menu3);
			LinearLayout menu4 = (LinearLayout) view.findViewById(R.id.menu4);

			menu1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
					finish();
				}
			});
			menu2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					boolean islogin = sp.getBoolean("islogin", false);
					if (islogin) {
						startActivity(new Intent(getApplicationContext(), MallActivity.class));
					} else {
						startActivity(new Intent(getApplicationContext(), UserLogin.class));
					}
					
					finish();
				}
			});
			menu3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					boolean islogin = sp.getBoolean("islogin", false);
					if (islogin) {
						startActivity(new Intent(getApplicationContext(), CartActivity2.class));
					} else {
						startActivity(new Intent(getApplicationContext(), UserLogin.class));
					}
					
					finish();
				}
			});
			
			menu4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), CatalogueActivity.class));
					finish();
				}
			});
		}
	});
			
}

@Override
public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Resets to page 1 and re-enables both pull directions, undoing the PULL_FROM_START set after
	// an empty page.
	pageIndex = 1;
	listview.setMode(Mode.BOTH);
	getData();
}

@Override
public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	// Asks for page pageIndex, which the handler has already advanced past the last non-empty
	// page.
	getData();
}

}
