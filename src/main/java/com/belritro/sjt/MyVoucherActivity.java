/*
 * Lists the logged-in user's vouchers. onCreate wires the back button and starts one background
 * fetch of up to 999 vouchers for the stored "username". The reply is parsed with Gson into
 * MyVoucherBean and sent to the main-thread handler. The handler appends the items to list_data,
 * creates the adapter over that list on the first delivery, and otherwise notifies it of the
 * change.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.adapter.MyVoucherAdapter;
import com.google.gson.Gson;
import com.belritro.sjt.bean.MyVoucherBean;
import com.belritro.sjt.util.HttpConn;

import java.util.ArrayList;

public class MyVoucherActivity extends Activity implements View.OnClickListener {

	private LinearLayout coupon_back;
	private HttpConn conn = new HttpConn();
	private ListView coupon_listview;
	/**
	 * This same list backs the adapter, so it is changed only on the main thread inside the
	 * handler and then the adapter is notified.
	 */
	private ArrayList<MyVoucherBean.DataBean> list_data = new ArrayList<MyVoucherBean.DataBean>();
	private MyVoucherAdapter adapter;
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				MyVoucherBean vouchers = (MyVoucherBean) msg.obj;
				// Items are appended, not replaced, so a second delivery would add its vouchers
				// after the ones already shown.
				for (MyVoucherBean.DataBean item : vouchers.getData()) {
					list_data.add(item);
				}
				// The adapter is built on the first result because it needs list_data and a
				// context; later results only need notifyDataSetChanged.
				if(adapter == null)
				{
					adapter = new MyVoucherAdapter(MyVoucherActivity.this, list_data);
					coupon_listview.setAdapter(adapter);
				}else
				{
					adapter.notifyDataSetChanged();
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
		setContentView(R.layout.my_voucher);
		initLayout();
		getData();
	}

	private void initLayout() {
		coupon_back = (LinearLayout) findViewById(R.id.coupon_back);
		coupon_listview=(ListView)findViewById(R.id.coupon_listview);
		coupon_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.coupon_back:
			finish();
			break;
		}

	}

	/**
	 * 获取红包列表
	 */
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fetches page 1 with pageCount=999, so all vouchers come back in one request.
				StringBuffer buffer = conn.getArray("/api/MemberVoucher/GetMemberVoucher?pageIndex=1&pageCount=999&MemLoginID="+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("username", ""));
				Gson gson = new Gson();
				MyVoucherBean mMyVoucherBean = gson.fromJson(buffer.toString(), MyVoucherBean.class);
				Message msg =handler.obtainMessage();
				msg.what = 0;
				msg.obj = mMyVoucherBean;
				handler.sendMessage(msg);
			}
		}).start();

	}


}
