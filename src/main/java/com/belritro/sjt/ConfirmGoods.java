/*
 * Shows the order number and price passed in. The confirm button sends a ConfirmReceipt request
 * for the order's guid extra on a worker thread. handler then closes the progress dialog and
 * either finishes with the result or shows a failure toast.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;

import java.net.URLEncoder;

import org.json.JSONObject;

/** Confirms the receipt of a shipped order (extras price, guid, OrderNumber); result 1 when confirmed. */
public class ConfirmGoods extends Activity {
	private HttpConn httpget = new HttpConn();
	private Dialog pBar;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_goods);
		name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
		pBar = new Dialog(ConfirmGoods.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		((TextView) findViewById(R.id.order_number)).setText("订单号：" + getIntent().getStringExtra("OrderNumber"));
		((TextView) findViewById(R.id.order_price)).setText("￥" + getIntent().getStringExtra("price"));
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pBar.show();
				new Thread() {
					public void run() {
						Message msg = Message.obtain();
						// Starts as "" so that handler's equals never meets null; any exception
						// leaves it there and ends in the failure toast.
						msg.obj = "";
						try {
							StringBuffer result = httpget.getArray("/api/order/ConfirmReceipt/" + getIntent().getStringExtra("guid")
									+ "?MemLoginID=" + URLEncoder.encode(name, "utf-8"));
							msg.obj = new JSONObject(result.toString()).getString("return");
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pBar.dismiss();
			// Only the server's "return" value "200" counts as confirmed.
			if (msg.obj.equals("200")) {
				Toast.makeText(getApplicationContext(), "确认收货成功", Toast.LENGTH_SHORT).show();
				// Hands back the same intent this screen was started with, so the caller still has
				// its extras.
				setResult(1, getIntent());
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "确认收货失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
