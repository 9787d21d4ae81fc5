/*
 * Shows a paged product grid. getData saves pageIndex, fetches that page on a worker thread
 * through path(page), and posts the parsed list to the handler. On the main thread the handler
 * replaces (page 1) or appends the rows in listData. Pull-down resets pageIndex to 1, and pull-up
 * fetches the current pageIndex, which the handler moves forward only after a non-empty page.
 * Subclasses change layout, initBar and path; the empty-view field is found only by initBar, so it
 * can be null.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.SearchGridAdpater;
import com.belritro.sjt.util.HttpConn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products whose name holds the extra searchstr, only those of shop shopid when it is not
 * empty, 16 a page. A product opens ProductDetails2; the search box returns result 1 for a new
 * search. SortList shows a category's products in the same grid.
 */
public class SearchResult extends Activity implements OnClickListener {
	private PullToRefreshGridView product_grid;
	private LinearLayout back;
	private LinearLayout nogoods;
	private TextView search;
	private HttpConn conn = new HttpConn();
	/**
	 * The same list object is handed to the adapter and is changed only in the handler on the main
	 * thread.
	 */
	private List<JSONObject> listData = new ArrayList<JSONObject>();
	private SearchGridAdpater adpater;
	private Dialog pBar;
	/**
	 * The next page to request; it starts at 1 and becomes the loaded page plus one after each
	 * non-empty page.
	 */
	private int pageIndex = 1;
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Every outcome ends both the pull animation and the progress dialog.
			product_grid.onRefreshComplete();
			pBar.dismiss();
			switch (msg.what) {
			case 0:
				// Code 0 is sent only for an empty page after the first.
				Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				break;
			case 1:// 这一页的数据在主线程里替换或追加
				List<JSONObject> page = (List<JSONObject>) msg.obj;
				// arg1 is the page this reply belongs to; page 1 is a refresh, so the old rows are
				// dropped first.
				if (msg.arg1 == 1) {
					listData.clear();
				}
				if (page.size() > 0) {
					// Example: page 3 with 16 rows sets pageIndex to 4, while an empty page 1
					// leaves it at 1.
					pageIndex = msg.arg1 + 1;
				}
				listData.addAll(page);
				// nogoods is null when the subclass initBar does not look it up, as in SortList,
				// and then no empty view is shown; once shown here, it is not hidden again.
				if (listData.size() == 0 && nogoods != null) {
					nogoods.setVisibility(View.VISIBLE);
					product_grid.setVisibility(View.GONE);
				}
				// The adapter is built once over listData itself, so later pages only need a
				// change notification.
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
		// layout() comes before initBar and the grid lookup, so the subclass layout is in place
		// when they search it.
		setContentView(layout());
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		initBar();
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
				// The reset must come before getData, which saves pageIndex when it starts.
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

	protected int layout() {
		return R.layout.search_result;
	}

	/** 顶栏：搜索框显示搜索的词；SortList显示分类名 */
	protected void initBar() {
		nogoods = (LinearLayout) findViewById(R.id.nogoods);
		search = (TextView) findViewById(R.id.search);
		search.setText(getIntent().getStringExtra("searchstr"));
		search.setOnClickListener(this);
	}

	/** 第page页的路径：搜索；SortList为分类的商品 */
	protected String path(int page) throws UnsupportedEncodingException {
		// A missing or empty shopid uses the site-wide search endpoint; otherwise the list
		// endpoint filters by that shop. Both sort by sales number, descending, 16 to a page.
		String shopid = getIntent().getStringExtra("shopid");
		String name = URLEncoder.encode(getIntent().getStringExtra("searchstr"), "utf-8");
		if (shopid == null || shopid.equals("")) {
			return "/api/product/search/-1?sorts=SaleNumber&isASC=false&pageIndex=" + page
					+ "&pageCount=16&name=" + name + "&IsReal=1";
		}
		return "/api/product/list/-1?sorts=SaleNumber&isASC=false&pageIndex=" + page
				+ "&pageCount=16&shopid=" + shopid + "&name=" + name + "&IsReal=1";
	}

	public void getData() {
		// Copied into a final local so the request and arg1 name the same page even if pageIndex
		// changes while the thread runs.
		final int page = pageIndex;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = handler.obtainMessage();
				message.arg1 = page;
				try {
					StringBuffer buffer = conn.getArray(path(page));
					JSONArray ja = new JSONObject(buffer.toString()).getJSONArray("Data");
					List<JSONObject> list = new ArrayList<JSONObject>();
					for (int i = 0; i < ja.length(); i++) {
						list.add(ja.getJSONObject(i));
					}
					message.obj = list;
					// Example: an empty page 2 gives code 0 and the no-more toast, while an empty
					// page 1 gives code 1 so the handler can show the empty view.
					if (ja.length() == 0 && page != 1) {
						message.what = 0;
					} else {
						message.what = 1;
					}
				} catch (JSONException e) {
					message.what = 2;
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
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
		case R.id.search:
			// Result 1 tells the caller to start a new search.
			setResult(1);
			finish();
			break;
		}
	}
}
