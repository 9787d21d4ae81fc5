/*
 * Pages through the member's orders of the type extra with a pull-to-refresh expandable list. Each
 * request runs on a worker thread, is parsed with Gson and is posted to mHandler, which merges the
 * page into list_data, expands every group and advances pageIndex. Pulling down reloads from page
 * 1, pulling up asks for pageIndex, and a detail screen that returns result 1 triggers a reload.
 * Clicking a group header does not collapse it; clicking an item opens OrderInfo for that group's
 * order number.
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
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.OrderAdapter;
import com.google.gson.Gson;
import com.belritro.sjt.bean.OrderMode;
import com.belritro.sjt.bean.OrderMode.DataBean;
import com.belritro.sjt.util.HttpConn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The member's goods orders of one status (extra type: 0 all, 1 to pay, 2 to ship, 3 to receive, 8 to review,
 * 7 refunds), ten a page, the next page on pull-up. Returns result 1 so that the caller counts again.
 */
public class OrderAll extends Activity implements OnRefreshListener2<ExpandableListView> {
	private PullToRefreshExpandableListView ex_list;
	private Dialog pBar;
	private HttpConn httpget = new HttpConn();
	/**
	 * The next page to request. It is advanced only when a page comes back non-empty, so pulling
	 * up after the last page asks for the same page again.
	 */
	private int pageIndex = 1;
	private Gson gson = new Gson();
	private OrderAdapter adapter;
	private String type;
	private String name;
	private ArrayList<DataBean> list_data = new ArrayList<DataBean>();
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply, success or failure, ends the pull animation and hides the dialog.
			ex_list.onRefreshComplete();
			pBar.dismiss();
			switch (msg.what) {
			case 0:// 刷新完成
				List<DataBean> data = ((OrderMode) msg.obj).getData();
				// arg1 is the page that was requested. Page 1 means a refresh, so the old rows are
				// dropped before the new ones are added.
				if (msg.arg1 == 1) {
					list_data.clear();
				}
				list_data.addAll(data);
				if (data.size() > 0) {
					// Derived from the requested page rather than incremented: page 2 with results
					// sets pageIndex to 3.
					pageIndex = msg.arg1 + 1;
				}
				// Created once over list_data; later pages only notify, because list_data is
				// changed in place.
				if (adapter == null) {
					adapter = new OrderAdapter(OrderAll.this, list_data);
					ex_list.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// Every group is expanded again after each load, so newly added groups are not
				// left collapsed.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					ex_list.getRefreshableView().expandGroup(i);
				}
				// Only an empty page that follows existing rows counts as the end; an empty first
				// page shows empty_text instead of the toast.
				if (list_data.size() > 0 && data.size() == 0) {// 没有数据了
					Toast.makeText(getApplicationContext(), "没有数据了", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:// 服务器连接失败
				Toast.makeText(getApplicationContext(), "服务器连接失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:// 服务器数据异常
				Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_all);
		name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
		type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		// 返回1，会员中心重新统计订单数量
		setResult(1, getIntent());
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pBar = new Dialog(OrderAll.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		ex_list = (PullToRefreshExpandableListView) findViewById(R.id.ex_list);
		// BOTH enables pull-down, which refreshes from page 1, and pull-up, which loads the next
		// page.
		ex_list.setMode(Mode.BOTH);
		ex_list.getRefreshableView().setEmptyView(findViewById(R.id.empty_text));
		ex_list.getRefreshableView().setGroupIndicator(null);
		ex_list.setOnRefreshListener(this);
		ex_list.getRefreshableView().setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the header click, so groups stay expanded.
				return true;
			}
		});
		ex_list.getRefreshableView().setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(OrderAll.this, OrderInfo.class);
				intent.putExtra("ordernum", list_data.get(groupPosition).getOrderNumber());
				intent.putExtra("orderType", "1");
				// Request code 0; the detail screen's result comes back in onActivityResult.
				startActivityForResult(intent, 0);
				return false;
			}
		});
		getData();
	}

	private void getData() {
		if (!pBar.isShowing()) {
			pBar.show();
		}
		// Captured before the thread starts, so the reply carries the page that was actually
		// requested even if pageIndex changes in the meantime.
		final int page = pageIndex;
		new Thread() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					StringBuffer sb = httpget.getArray("/api/order/member/OrderList?pageIndex=" + page
							+ "&pageCount=10&memLoginID=" + URLEncoder.encode(name, "utf-8") + "&t=" + type);
					OrderMode mode = gson.fromJson(sb.toString(), OrderMode.class);
					// A null parse result (an empty body, for example) is reported as a connection
					// failure; a body without Data is reported as bad data.
					if (mode == null) {
						msg.what = 3;// 服务器连接错误
					} else if (mode.getData() == null) {
						msg.what = 4;// 数据异常
					} else {
						msg.what = 0;
						msg.arg1 = page;
						msg.obj = mode;
					}
				} catch (Exception e) {
					// Any exception, including an encoding error or a JSON syntax error, is
					// treated as bad data.
					msg.what = 4;
				}
				msg.sendToTarget();
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 订单详情返回1：订单已改变，重新加载
		if (resultCode == 1) {
			onPullDownToRefresh(ex_list);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// Reset before getData, so the request asks for page 1 and the handler clears the old
		// rows.
		pageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		getData();
	}
}
