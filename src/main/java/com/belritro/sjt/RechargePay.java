/*
 * Lets the user pick a payment method for the amount and order number passed in the starting
 * Intent, then starts that payment. getData loads the method list on a worker thread and posts it
 * to handler, which builds the adapter; a confirm click goes to dealPay. Alipay opens WebActivity,
 * and WeChat first fetches a prepay id in getPrePayId and then sends a signed request in WXPay.
 * pBar is shown while a network call runs and is dismissed by handler on every message. handler's
 * message codes are 1 (list loaded), 3 (list failed), 4 (prepay reply) and 5 (unreadable prepay
 * reply).
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.PayAdapter;
import com.google.gson.Gson;
import com.belritro.sjt.bean.PayMentMode;
import com.belritro.sjt.util.HttpConn;
import com.belritro.sjt.util.WXUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePay extends Activity implements View.OnClickListener {
	private TextView recharge_money;
	private Button recharge_ok;
	private ListView payment_list;
	private ImageView tangbi_back;
	private HttpConn httpget = new HttpConn();
	/**
	 * Stays null until the first list load succeeds, so onClick ignores confirm taps before then.
	 */
	private ArrayList<PayMentMode.payMentItem> data;
	private PayAdapter adapter;
	private Dialog pBar;
	/**
	 * Index into data of the highlighted row, kept in step with adapter.setSelect by the item
	 * click listener.
	 */
	private int selected = 0;
	private IWXAPI msgApi;
	private String orderNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_pay);
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		initLayout();
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		getData();
	}

	private void initLayout() {
		recharge_money = (TextView) findViewById(R.id.recharge_money);
		recharge_ok = (Button) findViewById(R.id.recharge_ok);
		payment_list = (ListView) findViewById(R.id.payment_list);
		tangbi_back = (ImageView) findViewById(R.id.tangbi_back);
		recharge_ok.setOnClickListener(this);
		tangbi_back.setOnClickListener(this);
		Intent intent = getIntent();
		recharge_money.setText(intent.getStringExtra("money"));
		orderNum = intent.getStringExtra("orderNum");
		payment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelect(position);
				selected = position;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Works off the UI thread because HttpConn blocks; handler then carries the parsed result back
	 * to the UI thread.
	 */
	private void getData() {
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				StringBuffer result = httpget.getArray("/api/payment/");
				Gson gson = new Gson();
				PayMentMode mPayMentMode = gson.fromJson(result.toString(),
						PayMentMode.class);
				// A null parse result is reported as code 3, the network-error toast.
				if (mPayMentMode == null) {
					msg.what = 3;
				} else {
					msg.what = 1;
				}
				msg.obj = mPayMentMode;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pBar.dismiss();
			switch (msg.what) {
			case 1:
				PayMentMode mPayMentMode = (PayMentMode) msg.obj;
				if (adapter == null) {
					data = (ArrayList<PayMentMode.payMentItem>) mPayMentMode
							.getPaymentList();
					int removeItem = -1;
					// Keeps the index of the last PreDeposits.aspx entry, so at most one entry is
					// dropped before the list is shown.
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getPaymentType()
								.equals("PreDeposits.aspx")) {
							removeItem = i;
						}
					}
					if (data != null && removeItem >= 0) {
						data.remove(removeItem);
					}
					// The adapter shares the data list, so list positions match the indexes
					// dealPay reads.
					adapter = new PayAdapter(RechargePay.this, data);
					adapter.setSelect(0);
					payment_list.setAdapter(adapter);
				} else {
					adapter.setSelect(0);
					adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				JSONObject result = (JSONObject) msg.obj;
				try {
					// A Status of "404" means no prepay id, and a reply lacking either key lands
					// in the JSONException branch.
					if (result.getString("Status").equals("404")) {
						Toast.makeText(getApplicationContext(), "支付失败",
								Toast.LENGTH_SHORT).show();
					} else {
						WXPay(result.getString("prepay_id"));
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "支付失败",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "支付失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tangbi_back:
			finish();
			break;
		case R.id.recharge_ok:
			if (data != null) {
				dealPay();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only two types start a payment: Alipay.aspx opens WebActivity with type "3", and
	 * WxAppPay.aspx requests a prepay id. Any other type does nothing.
	 */
	private void dealPay() {
		PayMentMode.payMentItem item = data.get(selected);
		if (item.getPaymentType().equals("Alipay.aspx")) {
			Intent intent = new Intent(RechargePay.this, WebActivity.class);
			intent.putExtra("type", "3");
			intent.putExtra("order", orderNum);
			intent.putExtra("total", getIntent().getStringExtra("money"));
			startActivity(intent);
		} else if (!item.getPaymentType().equals("PreDeposits.aspx")
				&& item.getPaymentType().equals("WxAppPay.aspx")) {
			getPrePayId(orderNum, getIntent().getStringExtra("money"));
		}
	}

	public void WXPay(String prepayid) {
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = prepayid;
		req.nonceStr = WXUtils.genNonceStr();
		// Seconds since the epoch: 12345678 ms becomes "12345".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// Set after every other field because genAppSign is given the filled request.
		req.sign = WXUtils.genAppSign(req);
		msgApi.sendReq(req);
	}

	/**
	 * pBar stays up until handler receives code 4 or 5.
	 */
	public void getPrePayId(final String orderNum, final String money) {
		pBar.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Order number and amount go into the query unencoded; subject is "订单:" followed
				// by the order number.
				StringBuffer result = httpget
						.getArray("/WxPay/default.ashx?out_trade_no="
								+ orderNum + "&subject=订单:" + orderNum
								+ "&total_fee=" + money);
				Message msg = handler.obtainMessage();
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					msg.obj = jsonObject;
					msg.what = 4;
				} catch (JSONException e) {
					msg.what = 5;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
