package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks to send back the goods of a shipped order (extras OrderID, ShopID, BuyPrice), with the courier and number of
 * the parcel sent back; result 1 when asked.
 */
public class ReturnGoods extends Activity {
	private HttpConn httpget = new HttpConn();
	private Dialog pBar;
	private String name;
	private EditText ed_reson;
	private EditText ed_price;
	private EditText ed_kuaidi;
	private EditText ed_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_goods);
		name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
		pBar = new Dialog(ReturnGoods.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		ed_reson = (EditText) findViewById(R.id.ed_reson);
		ed_price = (EditText) findViewById(R.id.ed_price);
		ed_kuaidi = (EditText) findViewById(R.id.ed_kuaidi);
		ed_number = (EditText) findViewById(R.id.ed_number);
		ed_price.setText(getIntent().getStringExtra("BuyPrice"));
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.commit)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ed_reson.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请填写退货原因", Toast.LENGTH_SHORT).show();
					return;
				}
				if (ed_kuaidi.getText().toString().trim().length() == 0 || ed_number.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请填写快递公司和运单号", Toast.LENGTH_SHORT).show();
					return;
				}
				pBar.show();
				new Thread() {
					public void run() {
						Message msg = Message.obtain();
						msg.obj = "";
						try {
							StringBuffer result = httpget.postArray("/api/order/ReturnGoods/", "OrderID="
									+ getIntent().getStringExtra("OrderID") + "&ShopID=" + getIntent().getStringExtra("ShopID")
									+ "&MemLoginID=" + URLEncoder.encode(name, "utf-8")
									+ "&Reason=" + URLEncoder.encode(ed_reson.getText().toString(), "utf-8")
									+ "&Price=" + URLEncoder.encode(ed_price.getText().toString(), "utf-8")
									+ "&LogisticsCompany=" + URLEncoder.encode(ed_kuaidi.getText().toString(), "utf-8")
									+ "&ShipmentNumber=" + URLEncoder.encode(ed_number.getText().toString(), "utf-8"));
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
			if (msg.obj.equals("200")) {
				Toast.makeText(getApplicationContext(), "退货申请已提交", Toast.LENGTH_SHORT).show();
				setResult(1, getIntent());
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "退货申请失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
