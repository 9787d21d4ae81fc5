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
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.SearchGridAdpater;
import com.belritro.sjt.util.HttpConn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products of a category (extras name, code), 16 a page: pull up for the next page, pull down
 * to start over. A product opens ProductDetails2.
 */
public class SortList extends Activity implements OnClickListener {
	private PullToRefreshGridView product_grid;
	private LinearLayout back;
	private HttpConn conn = new HttpConn();
	private List<JSONObject> listData = new ArrayList<JSONObject>();
	private SearchGridAdpater adpater;
	private Dialog pBar;
	private int pageIndex = 1;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			product_grid.onRefreshComplete();
			pBar.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (adpater == null) {
					adpater = new SearchGridAdpater(listData, getApplicationContext());
					product_grid.setAdapter(adpater);
				} else {
					adpater.notifyDataSetChanged();
				}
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
		setContentView(R.layout.search_result2);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		product_grid = (PullToRefreshGridView) findViewById(R.id.product_grid);
		product_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), ProductDetails2.class);
				try {
					intent.putExtra("guid", listData.get(position).getString("Guid"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		product_grid.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageIndex = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				getData();
			}
		});
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		getData();
	}

	public void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = handler.obtainMessage();
				StringBuffer buffer = conn.getArray("/api/product/list2/" + getIntent().getStringExtra("code") + "?pageIndex=" + pageIndex
						+ "&pageCount=16&sorts=SaleNumber&isASC=false&isreal=1&Longitude="
						+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")
						+ "&Latitude=" + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")
						+ "&Distance=0.5&name=");
				try {
					JSONArray ja = new JSONObject(buffer.toString()).getJSONArray("Data");
					if (pageIndex == 1) {
						listData.clear();
					}
					if (ja.length() > 0) {
						pageIndex++;
					}
					for (int i = 0; i < ja.length(); i++) {
						listData.add(ja.getJSONObject(i));
					}
					if (ja.length() == 0 && pageIndex != 1) {
						message.what = 0;
					} else {
						message.what = 1;
					}
				} catch (JSONException e) {
					message.what = 2;
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
