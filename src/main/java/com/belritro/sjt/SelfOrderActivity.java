/*
 * Shows a single product passed in the launching Intent, checks whether the logged-in account has
 * a bound mobile number, and submits the product as an order. Network calls run on background
 * threads and report to one Handler by message code: 0/1 for the account lookup, 2/3 for fetching
 * an order number, 4/5 for posting the order. Submitting is a chain: a click calls getOrderNum,
 * whose message 2 makes the handler call postData with that number, and a reply of "201" opens the
 * payment screen. isBindPhone and isPosting gate the submit button, and each order failure clears
 * isPosting so the user can retry.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;
import com.belritro.sjt.util.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfOrderActivity extends Activity implements View.OnClickListener {

	private LinearLayout selforder_back;
	private TextView selforder_button;
	private TextView selforder_totalPrices;
	private TextView bind_phone;
	private RelativeLayout rl_bindphone;
	private ImageView arrow_next;

	private EditText client_msg;
	private TextView shop_name; // 试用点
	private SquareImageView product_img; // 商品图片
	private TextView product_name; // 商品名称
	private TextView product_attr; // 商品类型
	private TextView product_price;// 商品价格
	private TextView product_num;// 商品数量

	/**
	 * Read from default shared preferences in onCreate; name and pwd authenticate the account
	 * lookup, and name is also sent as MemLoginID.
	 */
	private String name;
	private String pwd;
	private int memberSource;
	/**
	 * Written on getOrderNum's thread before message 2 is sent, then read on the UI thread for
	 * postData and the payment extras.
	 */
	private String orderNumber;
	/**
	 * Set true only when the lookup returns a non-empty Mobile; nothing in this class sets it back
	 * to false.
	 */
	private boolean isBindPhone;
	/**
	 * Set on submit and cleared on each failure path, so a second tap while an order is in flight
	 * only shows a toast.
	 */
	private boolean isPosting;

	private Dialog pBar;

	private HttpConn conn = new HttpConn();

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so pBar already exists here; the account is re-read each time
		// the screen returns to the foreground.
		getUserInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selforder);
		name = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("name", "");
		pwd = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("pwd", "");
		memberSource = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getInt("memberSource", 0);
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}

	public void initView() {
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		selforder_back = (LinearLayout) findViewById(R.id.selforder_back);
		selforder_button = (TextView) findViewById(R.id.selforder_button);
		selforder_totalPrices = (TextView) findViewById(R.id.selforder_totalPrices);
		bind_phone = (TextView) findViewById(R.id.bind_phone);
		shop_name = (TextView) findViewById(R.id.shop_name);
		product_name = (TextView) findViewById(R.id.product_name);
		product_attr = (TextView) findViewById(R.id.product_attr);
		product_price = (TextView) findViewById(R.id.product_price);
		product_num = (TextView) findViewById(R.id.product_num);
		client_msg = (EditText) findViewById(R.id.client_msg);
		product_img = (SquareImageView) findViewById(R.id.product_img);
		arrow_next = (ImageView) findViewById(R.id.arrow_next);
		rl_bindphone = (RelativeLayout) findViewById(R.id.rl_bindphone);
		selforder_button.setOnClickListener(this);
		selforder_back.setOnClickListener(this);
		rl_bindphone.setOnClickListener(this);
	}

	public void initData() {
		Intent intent = getIntent();
		ImageLoader.getInstance().displayImage(intent.getStringExtra("image"),
				product_img);
		product_name.setText(intent.getStringExtra("name"));
		shop_name.setText(intent.getStringExtra("shopname"));
		product_attr.setText(intent.getStringExtra("specname"));
		// A plain double-to-string join, so a price of 10 shows as "￥10.0"; a missing extra shows
		// "￥0.0".
		product_price.setText("￥" + intent.getDoubleExtra("price", 0.00));
		product_num.setText("x" + intent.getIntExtra("num", 0));
		// BigDecimal.valueOf goes through the double's string form, so 19.9 x 3 gives 59.7 instead
		// of the 59.699999999999996 that double multiplication would show.
		selforder_totalPrices.setText("￥"
				+ BigDecimal.valueOf(intent.getDoubleExtra("price", 0.00))
				.multiply(BigDecimal.valueOf(intent.getIntExtra("num", 0))).doubleValue());
	}

	public void getUserInfo() {
		pBar.show();
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				try {
					// The account name goes URL-encoded into the path, and the password goes in
					// the form body.
					StringBuffer result = conn.postArray("/api/account/"
							+ URLEncoder.encode(name, "utf-8") + "?MemberSource="
							+ memberSource, "Pwd=" + URLEncoder.encode(pwd, "utf-8")); 
					// getJSONObject throws when AccoutInfo is absent, so a missing key ends in the
					// catch below with code 0.
					userObject = new JSONObject(result.toString())
							.getJSONObject("AccoutInfo");
					if (userObject == null) {
						msg.what = 0;
					} else {
						msg.what = 1;
					}
				} catch (JSONException e) {
					msg.what = 0;
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					// This path leaves what at 0 from Message.obtain, so the handler still
					// dismisses the dialog.
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				pBar.dismiss();
				break;
			case 1:
				pBar.dismiss();
				// If Mobile is absent, this stays empty and the account is treated as having no
				// bound phone.
				String userPhone = "";
				try {
					userPhone = userObject.getString("Mobile");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}

				if (TextUtils.isEmpty(userPhone)) {
					arrow_next.setVisibility(View.VISIBLE);
					rl_bindphone.setOnClickListener(SelfOrderActivity.this);
				} else {
					arrow_next.setVisibility(View.INVISIBLE);
					isBindPhone = true;
					bind_phone.setText(userPhone);
				}
				break;
			case 2:
				// The dialog is left showing here because postData continues the same submission.
				postData(orderNumber);
				break;
			case 3:
				pBar.dismiss();
				isPosting = false;
				Toast.makeText(getApplicationContext(), "提交订单失败,请再次提交",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				pBar.dismiss();
				isPosting = false;
				Toast.makeText(getApplicationContext(), "提交订单失败,请再次提交",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				pBar.dismiss();
				// obj holds the "return" string from postData; any value other than "201" counts
				// as failure.
				if (msg.obj.equals("201")) {
					Intent intent = new Intent(SelfOrderActivity.this,
							ModePayment.class);
					intent.putExtra("OrderNumber", orderNumber);
					intent.putExtra("ordertype", 2);
					// The amount is computed with the same BigDecimal formula as the displayed
					// total and passed as a string.
					intent.putExtra(
							"payNumber",
							BigDecimal.valueOf(getIntent().getDoubleExtra("price", 0.00)).multiply(BigDecimal.valueOf(getIntent()
									.getIntExtra("num", 0))).doubleValue() + "");
					startActivity(intent);
					finish();
				} else {
					isPosting = false;
					Toast.makeText(getApplicationContext(), "提交订单失败,请再次提交",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Written on the lookup thread before sendMessage and read in handler case 1.
	 */
	private JSONObject userObject;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selforder_back:
			finish();
			break;
		case R.id.rl_bindphone:
			Intent intent = new Intent(getApplicationContext(),
					BindingPhone.class);
			// onActivityResult reacts to the result code of this screen, not to this request code.
			startActivityForResult(intent, 1);
			break;
		case R.id.selforder_button:
			// The phone check comes before the in-flight check, so an unbound account is never
			// marked as posting.
			if (isBindPhone) {
				if (!isPosting) {
					isPosting = true;
					getOrderNum();
				} else {
					Toast.makeText(getApplicationContext(), "正在提交订单,请勿重复提交!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请绑定手机号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public void getOrderNum() {
		pBar.show();
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				// A JSON parse failure gives code 3, and the handler shows the retry toast.
				StringBuffer result = conn.getArray("/api/getorderno");
				try {
					orderNumber = new JSONObject(result.toString())
							.getString("OrderNumber");
					msg.what = 2;
				} catch (JSONException e) {
					msg.what = 3;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Runs on its own thread and builds one order object from the Intent extras, the note field
	 * and the cart contents.
	 */
	public void postData(final String OrderNumber) {
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				JSONObject Param = new JSONObject();
				JSONArray ProductList = new JSONArray();
				try {
					// Same price x num product as the on-screen total; it is sent as both
					// ShouldPayPrice and OrderPrice.
					double totalPrice = BigDecimal.valueOf(getIntent().getDoubleExtra("price",
							0.00)).multiply(BigDecimal.valueOf(getIntent().getIntExtra("num", 0))).doubleValue();
					Param.put("Address", "");
					Param.put("ClientToSellerMsg", client_msg.getText()
							.toString().trim());
					Param.put("DispatchPrice", "0");
					Param.put("Email", "");
					Param.put("Mobile", "");
					Param.put("Name", "");
					Param.put("MemLoginID", name);
					Param.put("OrderNumber", OrderNumber);
					Param.put("OutOfStockOperate", "");
					Param.put("PostType", "2");
					Param.put("Postalcode", "");
					Param.put("FeeType", "2");
					Param.put("ProductPrice", getIntent().getDoubleExtra("price", 0.00));
					Param.put("RegionCode", "");
					Param.put("ShouldPayPrice", totalPrice);
					Param.put("Tel", "");
					Param.put("OrderPrice", totalPrice);
					Param.put("OrderType", getIntent()
							.getStringExtra("OrderType"));
					// Fetches the user's cart and copies every entry whose ProductGuid equals the
					// guid extra; if none match, an empty ProductList is sent.
					StringBuffer buffer = conn.getArray("/api/shoppingcartForO2O/"
							+ Uri.encode(name));
					JSONArray array = new JSONObject(buffer.toString())
							.getJSONArray("shoppingCart");
					for (int i = 0; i < array.length(); i++) {
						if (array
								.getJSONObject(i)
								.getString("ProductGuid")
								.equals(getIntent().getStringExtra("guid"))) {
							ProductList.put(array.getJSONObject(i));
						}
					}
					Param.put("ProductList", ProductList);
					// The order is sent as a one-element JSON array in the Data form field.
					StringBuffer result = conn.postArray("/api/order/", "Data=["
							+ Param.toString() + "]");
					msg.obj = new JSONObject(result.toString())
							.getString("return");
					msg.what = 5;
				} catch (JSONException e) {
					msg.what = 4;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			};
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code of 1 re-reads the account, so a phone that was just bound unlocks
		// submission.
		if (resultCode == 1) {
			getUserInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
