/*
 * Loads one product by the guid extra on a background thread and shows it through a Handler on the
 * main thread, which uses message codes 1 to 5 to pick the next UI step. onCreate shows the
 * progress dialog and calls getData, which fills the shared field info through
 * ProductDetails2.getInfo. The buy and address clicks are wired only after code 1 is handled, so
 * both can rely on info being set. buy adds one unit to the O2O cart as the logged-in member, and
 * code 3 then opens SelfOrderActivity with that product.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.bean.ProductInfoMode;
import com.belritro.sjt.util.HttpConn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service product (extra guid) with its shop's name, address and phone. Buying puts it in the
 * O2O cart and opens SelfOrderActivity; the address opens the shop's map.
 */
public class ProductDetailsO2O extends Activity implements OnClickListener {
	private ImageView product_image;
	private TextView product_name;
	private TextView product_price;
	private TextView marketprice;
	private TextView groupname;
	private TextView groupaddres;
	private TextView grouphone;
	private TextView buy;
	private LinearLayout back;
	private HttpConn conn = new HttpConn();
	/**
	 * Written by the getData worker thread and read by the handler and the click code; it is set
	 * whenever code 1 is being handled.
	 */
	private ProductInfoMode.ProductInfoBean info;
	private Dialog pBar;
	/**
	 * Created with the activity on the main thread, so messages sent from the worker threads run
	 * on the UI thread. Codes: 1 loaded, 2 load failed, 3 added to cart, 4 server returned 202
	 * (out-of-stock toast), 5 any other buy failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every code ends a network wait, so the dialog is dismissed before the switch;
			// onCreate and buy both show it before they start a thread.
			pBar.dismiss();
			switch (msg.what) {
			case 1:
				ImageLoader.getInstance().displayImage(info.getOriginalImage(), product_image);
				product_name.setText(info.getName());
				product_price.setText("￥" + info.getShopPrice());
				marketprice.setText("￥" + info.getMarketPrice());
				// setFlags sets the paint's flags to just the strike-through flag, so the market
				// price is drawn crossed out next to the shop price.
				marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				groupname.setText(info.getShopName());
				groupaddres.setText(info.getAddress());
				grouphone.setText(info.getPhone());
				// The listeners are attached only here, after info has loaded, so taps on buy or
				// the address before that do nothing instead of reading a null info.
				buy.setOnClickListener(ProductDetailsO2O.this);
				groupaddres.setOnClickListener(ProductDetailsO2O.this);
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "获取商品信息失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Intent intent = new Intent(getApplicationContext(), SelfOrderActivity.class);
				intent.putExtra("image", info.getOriginalImage());
				intent.putExtra("name", info.getName());
				intent.putExtra("shopname", info.getShopName());
				// Sends an empty spec name and a quantity of 1, matching the BuyNumber=1 just sent
				// to the cart.
				intent.putExtra("specname", "");
				intent.putExtra("price", info.getShopPrice());
				intent.putExtra("num", 1);
				intent.putExtra("guid", info.getGuid());
				intent.putExtra("OrderType", "2");
				startActivity(intent);
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "库存不足", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "购买失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouproduct_details);
		product_image = (ImageView) findViewById(R.id.product_image);
		product_name = (TextView) findViewById(R.id.product_name);
		product_price = (TextView) findViewById(R.id.product_price);
		marketprice = (TextView) findViewById(R.id.marketprice);
		groupname = (TextView) findViewById(R.id.groupname);
		groupaddres = (TextView) findViewById(R.id.groupaddres);
		grouphone = (TextView) findViewById(R.id.grouphone);
		buy = (TextView) findViewById(R.id.buy);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		// One dialog is reused by the initial load and by each buy.
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		getData();
	}

	public void getData() {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				// A null result from getInfo selects code 2 (load failed), otherwise code 1.
				info = ProductDetails2.getInfo(conn, getIntent().getStringExtra("guid"));
				msg.what = info == null ? 2 : 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void buy() {
		pBar.show();
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				// The member's login name from default preferences; it falls back to an empty
				// string, which is still URL-encoded into the request.
				String name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
				try {
					StringBuffer result = conn.getArray("/api/shoppingcartForO2OAdd/?MemLoginID=" + URLEncoder.encode(name, "utf-8")
							+ "&ProductGuid=" + info.getGuid() + "&BuyNumber=1");
					String code = new JSONObject(result.toString()).getString("return");
					// Maps the server's return field to a handler code, for example "200" gives 3,
					// "202" gives 4 and "500" gives 5.
					msg.what = code.equals("200") ? 3 : code.equals("202") ? 4 : 5;
				} catch (JSONException e) {
					msg.what = 5;
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					msg.what = 5;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.buy:
			// The islogin flag decides the path: a logged-in user buys at once, while anyone else
			// is sent to UserLogin and must tap buy again afterwards.
			if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false)) {
				buy();
			} else {
				startActivity(new Intent(getApplicationContext(), UserLogin.class));
			}
			break;
		case R.id.groupaddres:
			// Passes the shop's name, address, phone and coordinates to Overlay so it can show the
			// shop on a map.
			Intent intent = new Intent(getApplicationContext(), Overlay.class);
			intent.putExtra("ShopName", info.getShopName());
			intent.putExtra("Address", info.getAddress());
			intent.putExtra("Phone", info.getPhone());
			intent.putExtra("Longitude", info.getLongitude());
			intent.putExtra("Latitude", info.getLatitude());
			startActivity(intent);
			break;
		}
	}
}
