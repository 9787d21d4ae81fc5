/*
 * Lists products page by page, in either a pull-to-refresh list or a grid; both read one backing
 * list, and the all_cut label switches between them. getData fetches a page of 16 on a worker
 * thread. It uses a shop query when a "shopid" extra is present and a location query otherwise,
 * then posts the parsed rows to the handler. On the main thread, the handler replaces or appends
 * to listData, advances pageIndex and refreshes both adapters. Pulling down resets to page 1;
 * pulling up requests the next page.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.AllGridAdpater;
import com.example.adapter.AllListAdpater;
import com.belritro.sjt.bean.AllNews;
import com.belritro.sjt.util.HttpConn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllActivity extends Activity implements OnClickListener{
	private PullToRefreshListView all_listview;
	private PullToRefreshGridView all_gridview;
	private HttpConn conn=new HttpConn();
	private List<AllNews> listData = new ArrayList<AllNews>();
	private Dialog pBar;
	/**
	 * This is the next page to request, starting at 1. Only the handler advances it, and only
	 * after a non-empty page, so an empty or failed reply requests the same page again next time.
	 */
	private int pageIndex=1;
	private LinearLayout all_back;
	private View line_view;
	private TextView all_cut;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Both views are completed and the progress dialog dismissed for every reply, success
			// or failure.
			all_listview.onRefreshComplete();
			all_gridview.onRefreshComplete();
			pBar.dismiss();
			if (msg.what==1) {
				List<AllNews> rows = (List<AllNews>) msg.obj;
				// arg1 carries the page number that was requested. Page 1 means a first load or a
				// pull-down, so the old rows are replaced rather than appended to.
				if (msg.arg1==1) {
					listData.clear();
				}
				if (rows.size()>0) {
					pageIndex++;
				}
				listData.addAll(rows);
				// An empty later page becomes case 0, which shows the no-more-data toast. For
				// example, requesting page 3 after two full pages gets 0 rows, so pageIndex stays
				// 3 and nothing is added. An empty first page stays case 1 and shows an empty
				// list.
				if (rows.size()==0&&msg.arg1!=1) {
					msg.what=0;
				}
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The adapters are created once, over listData itself, so later pages only need
				// notifyDataSetChanged for both views to show the new rows.
				if (listadpater==null) {
					listadpater=new AllListAdpater(listData, getApplicationContext());
					all_listview.setAdapter(listadpater);
				}else {
					listadpater.notifyDataSetChanged();
				}
				all_listview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent=new Intent(getApplicationContext(), ProductDetails2.class);
						// The pull-to-refresh list counts its refresh header as position 0, so one
						// is subtracted. The grid has no header and indexes listData by position
						// directly.
						intent.putExtra("guid", listData.get(position-1).getGuid());
						startActivity(intent);
					}
				});
				if (gridAdapter==null) {
					gridAdapter=new AllGridAdpater(listData, getApplicationContext());
					all_gridview.setAdapter(gridAdapter);
				}else {
					gridAdapter.notifyDataSetChanged();
				}
				all_gridview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent=new Intent(getApplicationContext(), ProductDetails2.class);
						intent.putExtra("guid", listData.get(position).getGuid());
						startActivity(intent);
					}
				});
				all_cut.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The label names the layout a tap switches to. While it reads 大图 the list
						// is showing, so a tap shows the grid and its divider line and relabels to
						// 小图; the next tap reverses this.
						if (all_cut.getText().toString().equals("大图")) {
							all_cut.setText("小图");
							all_gridview.setVisibility(View.VISIBLE);
							line_view.setVisibility(View.VISIBLE);
							all_listview.setVisibility(View.GONE);
						}else {
							all_cut.setText("大图");
							all_gridview.setVisibility(View.GONE);
							all_listview.setVisibility(View.VISIBLE);
							line_view.setVisibility(View.GONE);
						}
					}
				});
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "请求网络失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	AllListAdpater listadpater;
	AllGridAdpater gridAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alllayout);
		getInitView();
		getData();
		pBar = new Dialog(AllActivity.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
	}
	public void getInitView(){
		all_listview=(PullToRefreshListView) findViewById(R.id.all_listview);
		all_gridview=(PullToRefreshGridView) findViewById(R.id.all_gridview);
		line_view=findViewById(R.id.line_view);
		all_gridview.setVisibility(View.GONE);
		all_cut=(TextView) findViewById(R.id.all_cut);
		all_back=(LinearLayout) findViewById(R.id.all_back);
		all_back.setOnClickListener(this);
		all_listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// This is reset before fetching so the reply carries arg1 == 1 and the handler
				// clears listData.
				pageIndex=1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		all_gridview.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				pageIndex=1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				getData();
			}
		});
	}
	public void getData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message message=handler.obtainMessage();
				StringBuffer buffer;
				// Without a shopid extra, the query uses the stored "lontitude" and "latitude"
				// preference strings with Distance=0.5. With one, it lists that shop's products.
				// Both sort by ModifyTime descending, 16 per page.
				if (getIntent().getStringExtra("shopid")==null) {
					buffer=conn.getArray("/api/product/list2/003?pageIndex="+pageIndex+"&pageCount=16&sorts=ModifyTime&isASC=false&IsReal=1&Longitude="+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")+"&Latitude="+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")+"&Distance=0.5&name=");
				}else {
					buffer=conn.getArray("/api/product/list/-1?sorts=ModifyTime&isASC=false&pageIndex="+pageIndex+"&pageCount=16&shopid="+getIntent().getStringExtra("shopid")+"&name=&IsReal=1");
				}
				try {
					JSONArray ja = new JSONObject(buffer.toString()).getJSONArray("Data");
					// the page is added to listData on the main thread, which the adapters read
					List<AllNews> rows = new ArrayList<AllNews>();
					message.obj = rows;
					message.arg1 = pageIndex;
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						AllNews allNews=new AllNews();
						allNews.setGuid(jo.getString("Guid"));
						allNews.setName(jo.getString("Name"));
						allNews.setNumber(jo.getString("BuyCount"));
						allNews.setPrice(jo.getString("ShopPrice"));
						allNews.setImage(jo.getString("OriginalImage"));
						rows.add(allNews);
					}
					// This is set only after every row has parsed. A JSONException part way
					// through leaves what at 2, and the handler then ignores the partly filled
					// rows.
					message.what=1;
				} catch (JSONException e) {
					message.what=2;
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_back:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the bitmaps the image loader holds in memory for the list and grid; its disk cache
		// is left alone.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
