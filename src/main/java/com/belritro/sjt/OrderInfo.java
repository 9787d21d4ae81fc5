/*
 * Shows one order fetched from the server by its order number and offers the actions that fit its
 * status: pay or cancel, request a refund or return, confirm receipt, write a review, or track the
 * shipment. onCreate reads preferences and the "orderType" extra, which switches between the
 * address section and the voucher section, wires the header menu and calls addData. addData loads
 * the order on a worker thread, stores the JSON in fields and posts message 1, so initLayout runs
 * on the UI thread, sets the status text and buttons, and fills the product list and labels. The
 * action methods share the two buttons "pay" and "close", so what each button does depends on
 * which status branch ran. Child screens that return result 1 make this screen finish with result
 * 1 as well.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.util.HttpConn;
import com.belritro.sjt.util.ImplementDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo extends Activity {
	/**
	 * The "Orderinfo" object of the server reply. It is written on the worker thread before
	 * message 1 is sent, then read by initLayout and by the button listeners.
	 */
	private JSONObject jsonObject;
	private HttpConn httpget = new HttpConn();
	private Dialog pBar;
	/**
	 * Backs MyAdapter. The adapter is created only in initLayout, which runs after this field is
	 * set.
	 */
	private JSONArray ProductList;
	private ImplementDao database = new ImplementDao(this);
	/**
	 * Running sum of ShopPrice times BuyNumber built in addData. For example, two units at 10.0
	 * and one at 5.5 give 25.5.
	 */
	private Double ProductPrice = 0.0;
	private Boolean toPay = true;
	private MyAdapter adapter;
	/**
	 * Set near the end of initLayout and passed to the payment and confirm-receipt screens.
	 */
	private String OrderNumber;
	private String PayPW;
	private ArrayList<Map<String, String>> PaymentList;
	private String name;
	private String password;
	/**
	 * A null or empty value is treated as physical goods, and "2" as an electronic voucher order.
	 */
	private String orderType;
	/**
	 * Shows the consumption code, only for voucher orders in status 1 and 3.
	 */
	private TextView order_checknum;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info);
		// Both values default to an empty string when nothing has been saved.
		PayPW = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("PayPW", "");
		name = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("name", "");
		
		// getStringExtra gives null when the extra is absent. TextUtils.isEmpty covers both null
		// and "", so equals is only reached on a non-null value.
		orderType = getIntent().getStringExtra("orderType");
		order_checknum=(TextView) findViewById(R.id.order_checknum);
		if (TextUtils.isEmpty(orderType)) { // 为空,实体商品
			findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_odersend).setVisibility(View.GONE);
		} else {
			if (orderType.equals("2")) { // 1是实体商品2电子券订单
				findViewById(R.id.ll_address).setVisibility(View.GONE);
				findViewById(R.id.rl_odersend).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_odersend).setVisibility(View.GONE);
			}
		}

		findViewById(R.id.back)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		findViewById(R.id.more)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Builds the header drop-down menu each time the button is clicked.
						View view = LayoutInflater.from(
								getApplicationContext()).inflate(
								R.layout.window_short, null);
						final PopupWindow window = new PopupWindow(view,
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						// The popup needs a background drawable so that, while focusable, it can
						// be closed by an outside touch or the back key.
						window.setBackgroundDrawable(new BitmapDrawable());
						window.setFocusable(true);
						Rect frame = new Rect();
						OrderInfo.this.getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(frame);
						float density = getResources().getDisplayMetrics().density;
						// 50 dp converted to pixels, minus 5 px. At density 2.0 this places the
						// menu 95 px below the top of the visible frame.
						int offsetY = (int) (50 * density - 5);
						int screenWidth = getWindowManager()
								.getDefaultDisplay().getWidth();
						LinearLayout layout = (LinearLayout) view
								.findViewById(R.id.linearLayout);
						// The layout is measured before it is shown so its width is known and it
						// can be centred. On a 1080 px screen with a 400 px menu, x is (1080 -
						// 400) / 2 = 340.
						layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
						int popWidth = layout.getMeasuredWidth();
						window.showAtLocation(
								(View) findViewById(R.id.order_info),
								Gravity.TOP, (screenWidth
										- popWidth)
										/ 2, frame.top + offsetY);
						view.findViewById(R.id.menu1)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Each menu entry starts its screen and then finishes this
										// one.
										startActivity(new Intent(
												getApplicationContext(),
												MainActivity.class));
										finish();
									}
								});
						view.findViewById(R.id.menu2)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Menu entries 2 and 3 open their screen only when
										// "islogin" is true. Otherwise they open the login screen
										// with an empty "mall" or "cart" extra.
										Boolean islogin = PreferenceManager
												.getDefaultSharedPreferences(
														getApplicationContext())
												.getBoolean("islogin", false);
										if (islogin) {
											startActivity(new Intent(
													getApplicationContext(),
													MallActivity.class));
										} else {
											Intent intent = new Intent(
													getApplicationContext(),
													UserLogin.class);
											intent.putExtra("mall", "");
											startActivity(intent);
										}
										finish();
									}
								});
						view.findViewById(R.id.menu3)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Boolean islogin = PreferenceManager
												.getDefaultSharedPreferences(
														getApplicationContext())
												.getBoolean("islogin", false);
										if (islogin) {
											startActivity(new Intent(
													getApplicationContext(),
													CartActivity2.class));
										} else {
											Intent intent = new Intent(
													getApplicationContext(),
													UserLogin.class);
											intent.putExtra("cart", "");
											startActivity(intent);
										}
										finish();
									}
								});
						view.findViewById(R.id.menu4)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(
												getApplicationContext(),
												CatalogueActivity.class));
										finish();
									}
								});
					}
				});
		addData();
	}

	public void addData() {
		// The progress dialog is shown before the thread starts, and the handler dismisses it on
		// message 1 or 4.
		pBar = new Dialog(OrderInfo.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		// The request runs off the UI thread, and results reach the UI only through handler. On a
		// JSONException message 4 closes the progress dialog.
		new Thread() {
			public void run() {
				// The order number comes from the "ordernum" extra and is appended to the path.
				StringBuffer data = httpget.getArray("/api/order/"
						+ getIntent().getStringExtra("ordernum"));
				try {
					jsonObject = new JSONObject(data.toString())
							.getJSONObject("Orderinfo");
					ProductList = jsonObject.getJSONArray("ProductList");
					for (int i = 0; i < ProductList.length(); i++) {
						ProductPrice += ProductList.getJSONObject(i)
								.getDouble("ShopPrice")
								* ProductList.getJSONObject(i).getDouble(
										"BuyNumber");

					}
					// Sent only after jsonObject and ProductList are both assigned, so initLayout
					// can rely on them.
					Message message = Message.obtain();
					message.what = 1;
					handler.sendMessage(message);
				} catch (JSONException e) {
					handler.sendEmptyMessage(4);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Message codes: 1 means the order has loaded. 2 carries the cancel reply's "return" string in
	 * obj, where "200" means success. 3 refreshes the product list. 4 means the order could not be read.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler was created with the Activity on the main thread, so every case here
			// runs on the UI thread.
			switch (msg.what) {
			case 1:
				pBar.dismiss();
				initLayout();
				break;
			case 2:
				if (msg.obj.equals("200")) {
					Toast.makeText(getApplicationContext(), "取消成功",
							Toast.LENGTH_SHORT).show();
					// Result code 1 tells the caller the order changed. onActivityResult passes
					// the same code back up.
					setResult(1, getIntent());
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "取消失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				adapter.notifyDataSetChanged();
				break;
			case 4:
				pBar.dismiss();
				Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * A value of 0 means no review exists yet. showComment offers the review button only in that
	 * case.
	 */
	private int IsBuyComment;

	public void initLayout() {
		try {
			TextView status = (TextView) findViewById(R.id.status);
			// A non-numeric status jumps to the NumberFormatException catch, which skips all
			// status buttons. The list and labels below are still filled because they sit in a
			// separate try.
			int oderStatus = Integer.parseInt(jsonObject.getString("OderStatus"));
			IsBuyComment=Integer.parseInt(jsonObject.getString("IsBuyComment"));
			// Kept as text. The later methods compare it with "null", which is what getString
			// yields for a JSON null, and with "0" and "2".
			RefundStatus=jsonObject.getString("RefundStatus");
			// The codes run from 0 (awaiting payment) through 1 (paid), 2 (shipped) and 3
			// (completed) to 4–6 (closed). Only codes 0 through 3 set up action buttons.
			switch (oderStatus) {
			case 0:
				status.setText("等待买家付款");
				delOrPay();
				break;
			case 1:
				if (TextUtils.isEmpty(orderType)) {
					status.setText("等待卖家发货");
				} else {
					if(orderType.equals("2")) {
						status.setText("等待买家消费");
						order_checknum.setVisibility(View.VISIBLE);
						order_checknum.setText("消费码:"+jsonObject.getString("identifycode"));
					} else {
						status.setText("等待卖家发货");
					}
				}
				
				RefundMoney();
				break;
			case 2:
				// Status 2 gets its text and buttons for orderType "1" and for an empty orderType
				// (physical goods, as in the other states). Another orderType leaves both unchanged.
				if (TextUtils.isEmpty(orderType) || orderType.equals("1")) {
						status.setText("等待买家确认收货");
						RefundGoods();
						receiveGoods();
				}
				
				break;
			case 3:
				// Voucher orders show the code and the review button only. Every other type also
				// gets the logistics button on "close".
				if (!TextUtils.isEmpty(orderType)) {
					if(orderType.equals("2")) {
						order_checknum.setVisibility(View.VISIBLE);
						order_checknum.setText("消费码:"+jsonObject.getString("identifycode"));
						showComment();
					}else {
						 showComment();
						 showLogistics();
					}
				} else {
					showComment();
					showLogistics();
				}
				status.setText("交易成功");
				
				break;
			case 4:
				status.setText("订单关闭");
				break;
			case 5:
				status.setText("卖家关闭订单");
				break;
			case 6:
				status.setText("买家关闭订单");
				break;
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The adapter is built after the status handling, even if that handling threw.
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		try {
			if (!(jsonObject.getString("PaymentName").equals(null))) {
				((TextView) findViewById(R.id.address_address))
						.setText("收货地址："
								+ jsonObject.getString("Address"));
			}
			((TextView) findViewById(R.id.address_mem)).setText("收货人："
					+ jsonObject.getString("Name"));
			((TextView) findViewById(R.id.address_mobile)).setText("电话："
					+ jsonObject.getString("Mobile"));
			((TextView) findViewById(R.id.address_Postalcode)).setText("邮编："
					+ jsonObject.getString("Postalcode"));

			((TextView) findViewById(R.id.shop_name)).setText("店名："
					+ jsonObject.getString("ShopName"));
			((TextView) findViewById(R.id.order_pay)).setText("支付方式："
					+ jsonObject.getString("PaymentName"));
			((TextView) findViewById(R.id.sales)).setText("卖家："
					+ jsonObject.getString("ShopID"));
			((TextView) findViewById(R.id.tele)).setText(jsonObject
					.getString("shopPhone"));

			((TextView) findViewById(R.id.order_number)).setText("订单号："
					+ jsonObject.getString("OrderNumber"));

			((TextView) findViewById(R.id.order_time)).setText("订单时间："
					+ jsonObject.getString("CreateTime").replace("/", "-"));
			((TextView) findViewById(R.id.order_payment)).setText("支付方式："
					+ jsonObject.getString("PaymentName"));

			((TextView) findViewById(R.id.order_words)).setText("订单留言："
					+ jsonObject.getString("ClientToSellerMsg"));
			// 实付款
			Double ShouldPayPrice = 0.00;
			// When ShouldPayPrice is zero, the amount shown is AlreadPayPrice. For example, 0 and
			// 30 give "实付款：￥30.00". BigDecimal.compareTo ignores scale, so 0.0 equals 0.00.
			ShouldPayPrice = jsonObject.getDouble("ShouldPayPrice");
			BigDecimal b1 = new BigDecimal(ShouldPayPrice);
			BigDecimal b2 = new BigDecimal(0.00);
			if (b1.compareTo(b2) == 0) {
				ShouldPayPrice = jsonObject.getDouble("AlreadPayPrice");
			}

			findViewById(R.id.tele)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_DIAL opens the dialer with the shop number filled in, using
							// the text shown in the tele field.
							startActivity(new Intent(
									Intent.ACTION_DIAL,
									Uri.parse("tel:"
											+ ((TextView) findViewById(R.id.tele))
													.getText().toString())));

						}
					});

			((TextView) findViewById(R.id.order_price))
					.setText("实付款：￥"
							+ new DecimalFormat("0.00").format(ShouldPayPrice));
			// 运费
			Double De = 0.0;
			// Sums ShopPrice times BuyNumber over the products. Dispatch is ProductPrice minus
			// that sum; for example, ProductPrice 60 and a sum of 50 give 10. The freight label
			// itself shows DispatchPrice.
			for (int i = 0; i < jsonObject.getJSONArray("ProductList").length(); i++) {
				De += (jsonObject.getJSONArray("ProductList").getJSONObject(i)
						.getDouble("ShopPrice")) *

				(jsonObject.getJSONArray("ProductList").getJSONObject(i)
						.getDouble("BuyNumber"));
			}
			Double Dispatch = 0.0;
			Dispatch = jsonObject.getDouble("ProductPrice") - De;
			((TextView) findViewById(R.id.order_ems))
					.setText("运费：￥"
							+ new DecimalFormat("0.00").format(jsonObject
									.getDouble("DispatchPrice")));

			// These two fields are assigned last. If any earlier getString throws, both keep their
			// previous value, which starts as null.
			OrderNumber = jsonObject.getString("OrderNumber");
			guid = jsonObject.getString("Guid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order identifier used by the cancel request and the confirm-receipt screen.
	 */
	private String guid;

	/**
	 * Status 0: "close" cancels the order, and "pay" opens the payment screen. Orders whose
	 * PaymentName starts with "线下" do not get the pay button.
	 */
	public void delOrPay() {
		findViewById(R.id.close).setVisibility(View.VISIBLE);
		try {
			if (!(jsonObject.getString("PaymentName").startsWith("线下"))) {
				findViewById(R.id.pay)
						.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		findViewById(R.id.close)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						final View view = LayoutInflater.from(
								getApplicationContext()).inflate(
								R.layout.del_order, null);
						// Background alpha 200 of 255 leaves the sheet slightly see-through.
						view.getBackground().setAlpha(200);
						final PopupWindow window = new PopupWindow(view,
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT);
						window.setBackgroundDrawable(new BitmapDrawable());
						window.setFocusable(true);
						window.showAtLocation((View) findViewById(R.id.order_info),
								Gravity.BOTTOM, 0, 0);
						view.findViewById(R.id.ok)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										window.dismiss();

										// The cancel request runs off the UI thread, and its
										// "return" value reaches the handler as message 2. On a
										// JSONException no message is sent, so no toast appears.
										new Thread() {
											public void run() {
												StringBuffer data = httpget
														.getArray("/api/order/OrderUpdate/"
																+ guid);
												try {
													Message m = Message
															.obtain();
													m.obj = new JSONObject(data
															.toString())
															.getString("return");
													m.what = 2;
													handler.sendMessage(m);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											};
										}.start();

									}
								});
						view.findViewById(R.id.no)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										window.dismiss();

									}
								});
					}
				});

		findViewById(R.id.pay)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent(OrderInfo.this,ModePayment.class);
						intent.putExtra("OrderNumber", OrderNumber);//orderNumber
						// The price label starts with the five characters "实付款：￥", so substring(5)
						// leaves the bare amount; for example, "实付款：￥30.00" becomes "30.00". The
						// same cut is used by the confirm, refund and return screens.
						intent.putExtra("payNumber", ((TextView) findViewById(R.id.order_price)).getText().toString().substring(5));
						if (!TextUtils.isEmpty(orderType)) {
							if(orderType.equals("2")) {
								// The int extra 2 is added only for voucher orders. For other
								// orders it is omitted.
								intent.putExtra("ordertype", 2);
							}
						}						
						startActivity(intent);
					}
				});
	}
/**
 * Status 2: relabels "pay" and opens the confirm screen for a result. A result of 1 then closes
 * this screen through onActivityResult.
 */
public void receiveGoods(){
	findViewById(R.id.pay).setVisibility(View.VISIBLE);
	((Button) findViewById(R.id.pay)).setText("确认收货");
	findViewById(R.id.pay).setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getApplicationContext(), ConfirmGoods.class);
		intent.putExtra("price", ((TextView) findViewById(R.id.order_price)).getText().toString().substring(5));
		intent.putExtra("guid", guid);
		intent.putExtra("OrderNumber", OrderNumber);
		startActivityForResult(intent, 0);
		
		
	}
});
}
private String RefundStatus;
/**
 * Status 1. "null" means no refund has been requested, so "pay" offers one. "0" hides the button
 * row and shows the refund_money text from the layout. "2" shows that the seller refused. For any
 * other value, "pay" stays visible with no click handler set by this class.
 */
public void RefundMoney(){
	findViewById(R.id.pay).setVisibility(View.VISIBLE);
	if(RefundStatus.equals("null")){
	((Button) findViewById(R.id.pay)).setText("申请退款");
	
	findViewById(R.id.pay).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			try {
				Intent intent = new Intent(getApplicationContext(), ReturnMoney.class);
				intent.putExtra("OrderID", jsonObject.getString("Guid"));
				intent.putExtra("ShopID", jsonObject.getString("ShopID"));
				intent.putExtra("BuyPrice", ((TextView) findViewById(R.id.order_price)).getText().toString().substring(5));
				startActivityForResult(intent, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	});
	}else if(RefundStatus.equals("0")){
		findViewById(R.id.linearLayout1).setVisibility(View.GONE);
		findViewById(R.id.refund_money).setVisibility(View.VISIBLE);
	}else if(RefundStatus.equals("2")){
		findViewById(R.id.linearLayout1).setVisibility(View.GONE);
		findViewById(R.id.refund_money).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.refund_money)).setText("卖家拒绝退款");
	}
}

/**
 * Uses the "close" button. "null" offers a return, "0" relabels the button with no listener, and
 * "2" hides it.
 */
public void RefundGoods(){
	
	findViewById(R.id.close).setVisibility(View.VISIBLE);
	if(RefundStatus.equals("null")){
		((Button) findViewById(R.id.close)).setText("申请退货");
		findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				try {
					Intent intent = new Intent(getApplicationContext(), ReturnGoods.class);
					intent.putExtra("OrderID", jsonObject.getString("Guid"));
					intent.putExtra("ShopID", jsonObject.getString("ShopID"));
					intent.putExtra("BuyPrice", ((TextView) findViewById(R.id.order_price)).getText().toString().substring(5));
					startActivityForResult(intent, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}else if(RefundStatus.equals("0")){
		((Button) findViewById(R.id.close)).setText("正在退货");
	}else if(RefundStatus.equals("2")){
		findViewById(R.id.close).setVisibility(View.GONE);
	}
	
	
	
}

/**
 * Runs only when IsBuyComment is 0. The whole order and its product array go to the review screen
 * as JSON strings.
 */
public void showComment(){
	if(IsBuyComment==0){
	findViewById(R.id.pay).setVisibility(View.VISIBLE);
	((Button) findViewById(R.id.pay)).setText("我要评价");
	
	findViewById(R.id.pay).setOnClickListener(new OnClickListener() {
		public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), MyEvaluation.class);
				intent.putExtra("object", jsonObject.toString());
				intent.putExtra("array", ProductList.toString());
				startActivityForResult(intent, 0);
		}
	});
}
}


/**
 * Puts the shipment view on the "close" button, passing the carrier code and shipment number to
 * the web screen.
 */
public void showLogistics(){
	findViewById(R.id.close).setVisibility(View.VISIBLE);
	((Button) findViewById(R.id.close)).setText("查看物流");
	findViewById(R.id.close).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(getApplicationContext(), WebActivity.class);
				intent.putExtra("code", jsonObject.getString("LogisticsCompanyCode"));
				intent.putExtra("id", jsonObject.getString("ShipmentNumber"));
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	});
}



/**
 * Every child screen here is started with request code 0. A result of 1 from any of them is passed
 * on, and this screen finishes.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if(resultCode==1){
		setResult(1, getIntent());
		finish();
	}
   super.onActivityResult(requestCode, resultCode, data);
	
}

	/**
	 * One row per entry of ProductList, read by position straight from the JSON. That is why
	 * getItem returns null and getItemId returns 0.
	 */
	class MyAdapter extends BaseAdapter {
		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return ProductList.length();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled rows are reused, so every field is set again on each call.
			if (view == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.search_item, parent, false);
			}
			TextView itme1 = (TextView) view.findViewById(R.id.textView1);
			TextView itme2 = (TextView) view.findViewById(R.id.textView2);
			TextView itme3 = (TextView) view.findViewById(R.id.textView3);
			try {
				itme1.setText(ProductList.getJSONObject(position).getString(
						"ProductName"));
				itme2.setTextColor(Color.GRAY);// 规格字体颜色
				itme2.setTextSize(12);// 规格字体大小
				// Semicolons and "&nbsp" in the specification become spaces. For example, "Red;XL"
				// shows as "Red XL".
				itme2.setText(ProductList.getJSONObject(position)
						.getString("SpecificationName").replace(";", " ")
						.replace("&nbsp", " "));

				// 单价
				double unitPrice = ProductList.getJSONObject(position).getDouble("BuyPrice")
						/ ProductList.getJSONObject(position).getDouble("BuyNumber");
				// The unit price is BuyPrice divided by BuyNumber; for example, 59.8 for 2 units
				// shows "29.90  x2". Because this is double division, a BuyNumber of 0 gives a
				// non-finite value instead of an exception.
				itme3.setText("订单金额  ￥" + new DecimalFormat("0.00").format(unitPrice)
						+ "  x"
						+ ProductList.getJSONObject(position).getString("BuyNumber"));

				ImageView image = (ImageView) view
						.findViewById(R.id.imageView1);
				Boolean isDown = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext())
						.getBoolean("isdown_img", false);
				// When "isdown_img" is true, a local placeholder is shown and nothing is loaded.
				// Otherwise the "_100X100.jpg" suffix is removed from the URL before loading.
				if (!isDown) {
					ImageLoader.getInstance().displayImage(
							ProductList.getJSONObject(position)
									.getString("ProductImg")
									.replace("_100X100.jpg", ""), image);
				} else {
					image.setImageResource(R.drawable.product_details_bg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}
}
