/*
 * Shows a paged, pull-to-refresh list of a member's orders for one order type, with every group
 * expanded and child taps opening an order detail screen. getData shows the progress dialog and
 * starts myRunnable on a new thread, which fetches page pageIndex (10 per page) and posts the
 * parsed list or an error code to mHandler. The handler runs on the main thread, where it merges
 * the page into list_data, advances pageIndex and either updates the adapter or shows a toast.
 * Pulling down resets pageIndex to 1 and re-enables pull-up. Becoming visible again also reloads
 * from page 1, but only once initLayout has created pBar.
 */
package com.belritro.sjt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.Toast;

import com.example.adapter.OrderAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belritro.sjt.bean.OrderMode;
import com.belritro.sjt.bean.OrderMode.DataBean;
import com.belritro.sjt.util.HttpConn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor takes the order type directly instead of through arguments, so the lint check on
 * fragment constructors is suppressed and the type lives only in the field.
 */
@SuppressLint("ValidFragment")
public class OrderStatusFragment extends Fragment implements OnRefreshListener2<ExpandableListView> {
	private View view;
	private PullToRefreshExpandableListView ex_list;
	private Dialog pBar;
	private HttpConn httpget = new HttpConn();
	/**
	 * Next page to request, starting at 1; the handler increments it only when a page returns at
	 * least one order.
	 */
	private int pageIndex=1;
	private Gson gson = new Gson();
	private OrderAdapter adapter;
	/**
	 * Order type, sent as the t query parameter.
	 */
	private int type;
	private String username;
	/**
	 * Backing list shared with the adapter; only the handler changes it, and the adapter wraps
	 * this same instance, so notifyDataSetChanged is enough after a merge.
	 */
	private ArrayList<DataBean> list_data = new ArrayList<DataBean>();
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// Both the refresh indicator and the dialog are closed first, on success and on every
			// error code.
			ex_list.onRefreshComplete();
			pBar.dismiss();
			if(msg.what==0){
				List<DataBean> data = (List<DataBean>) msg.obj;
				// arg1 carries the page number that was requested; page 1 replaces the old
				// contents, so a pull-down refresh does not duplicate orders.
				if(msg.arg1==1){
					list_data.clear();
				}
				if(data.size()>0){
					pageIndex++;
				}
				list_data.addAll(data);
				// An empty page after earlier data means the end was reached: what becomes 2, so
				// the adapter update is skipped and pull-up is switched off instead. Example: page
				// 3 returns 0 orders while 20 are shown, so the toast appears and pageIndex stays
				// 3. If the very first page is empty, what stays 0 and the empty view shows.
				if(list_data.size()>0&&data.size()==0){
					msg.what=2;
				}
			}
			switch (msg.what) {
			case 0:// 刷新完成
				if(adapter == null){
					adapter = new OrderAdapter(getActivity(), list_data);
					ex_list.getRefreshableView().setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				// Group clicks are consumed below, so expanding every group here is the only way
				// children become visible.
				for(int i=0;i<adapter.getGroupCount();i++){
					ex_list.getRefreshableView().expandGroup(i);
				}
				break;
			case 2:// 没有数据了
				ex_list.setMode(Mode.PULL_FROM_START);
				Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
				break;
			case 3:// 服务器连接失败
				Toast.makeText(getContext(), "服务器连接失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:// 服务器数据异常
				Toast.makeText(getContext(), "数据异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	public OrderStatusFragment(int type) {
		this.type = type;
	}

	/**
	 * Reloads page 1 each time the fragment becomes visible; the pBar check skips calls made
	 * before onCreateView ran initLayout, since getData needs the dialog.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && pBar != null) {
			pageIndex=1;
			getData();
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so a recreated fragment view returns the same layout and
		// list without a new load.
		if (view == null) {
			view = inflater.inflate(R.layout.order_status_list, null);
			username = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("username", "");
			pageIndex=1;
			initLayout();
			getData();
		}
		return view;
	}
	
	private Runnable myRunnable = new Runnable() {
		public void run() {
			Message msg = mHandler.obtainMessage();
			// pageIndex is read when the worker runs, together with a page size of 10, the saved
			// username and the type.
			StringBuffer sb = httpget.getArray("/api/order/member/O2OOrderList?pageIndex="+pageIndex+"&pageCount=10&memLoginID="+username+"&t="+type);
			OrderMode mode;
			try{
				mode = gson.fromJson(sb.toString(), OrderMode.class);
			}catch(JsonSyntaxException e){
				mode = null;
			}
			if(mode != null){
				// the page is added to the list on the main thread, which the adapter reads
				msg.obj = mode.getData();
				msg.arg1 = pageIndex;
				// A parsed response with no data list becomes code 4, while an unparseable body
				// becomes code 3.
				msg.what = msg.obj == null ? 4 : 0;//数据异常
			}else{
				msg.what=3;//服务器连接错误
			}
			msg.sendToTarget();
		}
	};
	private void getData() {
		if(!pBar.isShowing()){
			pBar.show();
		}
		new Thread(myRunnable).start();
	}
	private void initLayout() {
		pBar = new Dialog(getActivity(), R.style.dialog);
		pBar.setContentView(R.layout.progress);
		if(ex_list == null){
			ex_list = ((PullToRefreshExpandableListView)view.findViewById(R.id.ex_list));
		}
		ex_list.getRefreshableView().setEmptyView(view.findViewById(R.id.empty_text));
		ex_list.getRefreshableView().setGroupIndicator(null);
		ex_list.setOnRefreshListener(this);
		ex_list.getRefreshableView().setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group clicks so groups cannot be collapsed.
				return true;
			}
		});
		ex_list.getRefreshableView().setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent =new Intent(getActivity(),OrderInfo.class);
				// The group position is used directly as an index into list_data.
				intent.putExtra("ordernum", list_data.get(groupPosition).getOrderNumber());
				intent.putExtra("orderType", "2");
				startActivity(intent);
				return false;
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// Mode BOTH restores the pull-up paging that the end-of-data case switched off.
		ex_list.setMode(Mode.BOTH);
		pageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		getData();
	}
}
