/*
 * A worker thread fetches the product named by the guid extra through the static getInfo, stores
 * it in info and posts to the handler, which fills the views. The cart, shop and description
 * listeners are attached only after a successful load, so their code can read info. Adding to the
 * cart requires the islogin preference and otherwise opens UserLogin; a successful add also
 * reloads the cart to update the shared HttpConn.cartNum. Handler codes: 1 loaded, 2 load failed,
 * 3 added, 4 stock toast, 5 add failed.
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product (extra guid): image, name, prices, stock and, from the flash-sale lists (extra type
 * "限时抢购"), the time left to the sale's end. Adds it to the cart, opens its shop and its
 * description.
 */
public class ProductDetails2 extends Activity implements OnClickListener {
	private ImageView product_image;
	private TextView product_name;
	private TextView product_price;
	private TextView marketprice;
	private TextView product_count;
	private TextView product_shop_name;
	private TextView cart;
	private CustomDigitalClock product_count_down;
	private LinearLayout clock;
	private LinearLayout back;
	private LinearLayout product_gotoshop;
	private LinearLayout productinfo;
	private HttpConn conn = new HttpConn();
	/**
	 * Written by the worker thread and read on the main thread after message 1; it is null when
	 * the load failed.
	 */
	private ProductInfoMode.ProductInfoBean info;
	private Dialog pBar;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pBar.dismiss();
			switch (msg.what) {
			case 1:
				ImageLoader.getInstance().displayImage(info.getOriginalImage(), product_image);
				product_name.setText(info.getName());
				product_price.setText("￥" + info.getShopPrice());
				marketprice.setText("￥" + info.getMarketPrice());
				marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				product_count.setText("库存：" + info.getRepertoryCount() + info.getUnitName());
				product_shop_name.setText(info.getShopName());
				// The countdown appears only when the caller passed type "限时抢购" and the product
				// has an EndTime; otherwise clock keeps the visibility set in the layout.
				if ("限时抢购".equals(getIntent().getStringExtra("type")) && info.getEndTime() != null) {
					try {
						// EndTime must match yyyy/MM/dd HH:mm:ss and is read in the device's
						// default time zone; an unparsable value leaves clock as it was.
						product_count_down.setEndTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(info.getEndTime()).getTime());
						clock.setVisibility(View.VISIBLE);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// These listeners are attached only here, after info is set, so these clicks never
				// read a null info.
				cart.setOnClickListener(ProductDetails2.this);
				product_gotoshop.setOnClickListener(ProductDetails2.this);
				productinfo.setOnClickListener(ProductDetails2.this);
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "获取商品信息失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "加入购物车成功", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "库存不足", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "加入购物车失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details2);
		product_image = (ImageView) findViewById(R.id.product_image);
		product_name = (TextView) findViewById(R.id.product_name);
		product_price = (TextView) findViewById(R.id.product_price);
		marketprice = (TextView) findViewById(R.id.marketprice);
		product_count = (TextView) findViewById(R.id.product_count);
		product_shop_name = (TextView) findViewById(R.id.product_shop_name);
		cart = (TextView) findViewById(R.id.cart);
		product_count_down = (CustomDigitalClock) findViewById(R.id.product_count_down);
		clock = (LinearLayout) findViewById(R.id.clock);
		back = (LinearLayout) findViewById(R.id.back);
		product_gotoshop = (LinearLayout) findViewById(R.id.product_gotoshop);
		productinfo = (LinearLayout) findViewById(R.id.productinfo);
		back.setOnClickListener(this);
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		getData();
	}

	public void getData() {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				info = getInfo(conn, getIntent().getStringExtra("guid"));
				// A null result means the product could not be read, and the handler shows the
				// load-failure toast.
				msg.what = info == null ? 2 : 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/** 商品guid的信息，取不到时为null；ProductDetailsO2O也用它 */
	static ProductInfoMode.ProductInfoBean getInfo(HttpConn conn, String guid) {
		StringBuffer buffer = conn.getArray("/api/product/" + guid);
		try {
			ProductInfoMode mode = new Gson().fromJson(buffer.toString(), ProductInfoMode.class);
			// Gson yields null for an empty body, and in that case null is returned instead of
			// throwing.
			return mode == null ? null : mode.getProductInfo();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void addCart() {
		pBar.show();
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				String name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
				try {
					// BuyNumber=1, so each click adds one unit.
					StringBuffer result = conn.getArray("/api/shoppingcartAdd/?MemLoginID=" + URLEncoder.encode(name, "utf-8")
							+ "&ProductGuid=" + info.getGuid() + "&BuyNumber=1");
					String code = new JSONObject(result.toString()).getString("return");
					if (code.equals("200")) {
						msg.what = 3;
						StringBuffer sb = conn.getArray("/api/shoppingcart/" + name);
						// cartNum becomes the number of entries in the shoppingCart array, not the
						// total number of units.
						HttpConn.cartNum = new JSONObject(sb.toString()).getJSONArray("shoppingCart").length();
					} else {
						// Return code 202 shows the stock toast; any other code that is not 200
						// shows the generic failure toast.
						msg.what = code.equals("202") ? 4 : 5;
					}
				} catch (JSONException e) {
					// If the add succeeded but the cart recount failed, message 3 is kept; only
					// failures before the add succeeded become 5.
					if (msg.what != 3) {
						msg.what = 5;
					}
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
		case R.id.cart:
			// When the user is not logged in, the click opens the login screen instead and nothing
			// is added.
			if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false)) {
				addCart();
			} else {
				Intent intent = new Intent(getApplicationContext(), UserLogin.class);
				intent.putExtra("cart", "");
				startActivity(intent);
			}
			break;
		case R.id.product_gotoshop:
			Intent intent = new Intent(getApplicationContext(), SyShopActivity.class);
			intent.putExtra("shopid", info.getShopID() + "");
			intent.putExtra("shopname", info.getShopName());
			startActivity(intent);
			break;
		case R.id.productinfo:
			Intent it = new Intent(getApplicationContext(), ProductInfo2.class);
			// A null Detail is sent as "", so ProductInfo2 always receives a string.
			it.putExtra("Introduce", info.getDetail() == null ? "" : info.getDetail());
			startActivity(it);
			break;
		}
	}
}
