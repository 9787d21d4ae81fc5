/*
 * Shows a paged list of shop vouchers from the server, with pull-down reloading from the first
 * page and pull-up loading the next one. onCreate and both pull gestures submit the same
 * couponRunnable to a cached thread pool. It requests the page named by pageIndex, parses the JSON
 * with Gson and posts the result to handler as message 0. The handler runs on the main thread,
 * merges the page into list_data, and creates the adapter once and then only notifies it.
 * pageIndex is the shared cursor: pull-down resets it to 1 and the handler advances it after each
 * non-empty page.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.adapter.VoucherAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belritro.sjt.bean.ShopVoucher;
import com.belritro.sjt.util.HttpConn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CouponActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>{

	private PullToRefreshListView coupon_listview;
	private LinearLayout coupon_back;
	private VoucherAdapter adapter;

	private HttpConn conn = new HttpConn();
	/**
	 * The adapter's backing list, cleared and refilled in place rather than replaced, so the
	 * adapter created once keeps seeing current data.
	 */
	private ArrayList<ShopVoucher.VoucherImte> list_data = new ArrayList<ShopVoucher.VoucherImte>();
	/**
	 * Next page to request, starting at 1. The handler increments it only when a page returns at
	 * least one item, so after an empty page the next pull-up asks for the same page again.
	 */
	private int pageIndex = 1;
	private ExecutorService executor;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// This runs first so the pull indicator also finishes when the page is null and only
			// the failure toast is shown.
			coupon_listview.onRefreshComplete();

			switch (msg.what) {
			case 0:
				ShopVoucher page = (ShopVoucher) msg.obj;
				if (page != null) {
					// the first page replaces the list, later pages are appended
					if (pageIndex == 1) {
						list_data.clear();
					}
					// Example: with pageIndex 2 and 15 items returned, pageIndex becomes 3; with
					// zero items it stays 2.
					if (page.getData().size() > 0) {
						pageIndex++;
					}

					for (ShopVoucher.VoucherImte item : page.getData()) {
						list_data.add(item);
					}

					// If nothing is held after merging, for example when the first page is empty,
					// the list shows the coupon_empty layout.
					if (list_data.size() == 0) {
						View view = View.inflate(CouponActivity.this,
								R.layout.coupon_empty, null);
						coupon_listview.setEmptyView(view);
					}
					if (adapter == null) {
						adapter = new VoucherAdapter(CouponActivity.this,
								list_data);
						coupon_listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getApplicationContext(), "获取优惠券失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couponlayout);
		executor = Executors.newCachedThreadPool();
		getInitView();
		// Loads the first page at once, since pageIndex starts at 1.
		executor.execute(couponRunnable);
	}

	public void getInitView() {

		coupon_listview = (PullToRefreshListView) this
				.findViewById(R.id.coupon_listview);
		coupon_listview.setOnRefreshListener(this);
		coupon_back = (LinearLayout) this.findViewById(R.id.coupon_back);
		coupon_back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.coupon_back:
				finish();
				break;
			}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		executor.execute(couponRunnable);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		executor.execute(couponRunnable);
	}

	public Runnable couponRunnable = new Runnable() {

		@Override
		public void run() {
			// pageIndex is read when the path is built, so its value at that moment picks the page
			// of 15; for pageIndex 2 the query is pageIndex=2&pageCount=15.
			StringBuffer strBuffer = conn
					.getArray("/api/ShopVoucher/GetShopVoucher?pageIndex="
							+ pageIndex + "&pageCount=15");
			Gson gson = new Gson();
			ShopVoucher mShopVoucher;
			try {
				mShopVoucher = gson.fromJson(strBuffer.toString(),
						ShopVoucher.class);
			} catch (JsonSyntaxException e) {
				// A malformed body gives null, which the handler turns into the failure toast.
				mShopVoucher = null;
			}

			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = mShopVoucher;
			handler.sendMessage(msg);
		}
	};

}
