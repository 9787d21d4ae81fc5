/*
 * A refund request form whose subclasses change it through the layout, path, word and more hooks.
 * onCreate reads the member name and fills the price field from the BuyPrice extra. Commit checks
 * the reason, then calls more() (a null result stops it), then posts OrderID, ShopID, MemLoginID,
 * Reason and Price plus more's pairs to path() on a worker thread. The handler treats a return of
 * "200" as success, setting result 1 and finishing; anything else, including a thrown exception
 * that leaves obj as "", shows the failure toast.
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
import android.widget.EditText;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks for the money back of a paid order not yet shipped (extras OrderID, ShopID, BuyPrice); result 1 when asked.
 * ReturnGoods asks the same way to send the goods back.
 */
public class ReturnMoney extends Activity {
	private HttpConn httpget = new HttpConn();
	private Dialog pBar;
	private String name;
	private EditText ed_reson;
	private EditText ed_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layout() is called before any findViewById, so a subclass layout must contain the
		// ed_reson, ed_price, back and commit ids.
		setContentView(layout());
		name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
		pBar = new Dialog(ReturnMoney.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		ed_reson = (EditText) findViewById(R.id.ed_reson);
		ed_price = (EditText) findViewById(R.id.ed_price);
		ed_price.setText(getIntent().getStringExtra("BuyPrice"));
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.commit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reason must not be blank; word() puts the right noun into the toast.
				if (ed_reson.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请填写" + word() + "原因", Toast.LENGTH_SHORT).show();
					return;
				}
				// more() runs on the main thread before the worker starts, so it can read fields
				// and show toasts; a null result means the subclass rejected the input.
				final String[] more = more();
				if (more == null) {
					return;
				}
				// The field values are copied on the main thread, and the worker thread uses only
				// these copies.
				final String reason = ed_reson.getText().toString(), price = ed_price.getText().toString();
				pBar.show();
				new Thread() {
					public void run() {
						Message msg = Message.obtain();
						// Defaults to "" so the handler's equals check never meets null, and a
						// failed request or parse shows the failure toast.
						msg.obj = "";
						try {
							String params = "OrderID=" + getIntent().getStringExtra("OrderID") + "&ShopID=" + getIntent().getStringExtra("ShopID")
									+ "&MemLoginID=" + URLEncoder.encode(name, "utf-8")
									+ "&Reason=" + URLEncoder.encode(reason, "utf-8")
									+ "&Price=" + URLEncoder.encode(price, "utf-8");
							// more holds name, value pairs and must have an even length; for
							// example {"LogisticsCompany","X","ShipmentNumber","123"} appends
							// &LogisticsCompany=X&ShipmentNumber=123, with each value URL-encoded.
							for (int i = 0; i < more.length; i += 2) {
								params += "&" + more[i] + "=" + URLEncoder.encode(more[i + 1], "utf-8");
							}
							StringBuffer result = httpget.postArray(path(), params);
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

	protected int layout() {
		return R.layout.return_money;
	}

	protected String path() {
		return "/api/order/RefundMoney/";
	}

	/** 提示里的字：退款；ReturnGoods为退货 */
	protected String word() {
		return "退款";
	}

	/** 表单里另外提交的项（名、值相间），未填全时为null：退款没有；ReturnGoods为退回的快递 */
	protected String[] more() {
		return new String[0];
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pBar.dismiss();
			if (msg.obj.equals("200")) {
				Toast.makeText(getApplicationContext(), word() + "申请已提交", Toast.LENGTH_SHORT).show();
				// Returns result 1 with the original intent, so the caller can tell which order
				// the request was for.
				setResult(1, getIntent());
				finish();
			} else {
				Toast.makeText(getApplicationContext(), word() + "申请失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
