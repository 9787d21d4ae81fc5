/*
 * Lets the user pay for one or several orders by choosing a payment method from a list loaded from
 * the server, then runs that method's flow: opening a web page for Alipay, paying from a stored
 * deposit after password and balance checks, marking orders as offline bank transfer, or handing a
 * prepay id to the WeChat SDK. Network calls run on worker threads and report back through the
 * shared handler with an integer code, so each step of a flow is a message that starts the next
 * step. Intent extras decide which orders are paid, and the toPay flag blocks a second deposit
 * submission until a failure path sets it back to true.
 */
package com.belritro.sjt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;
import com.belritro.sjt.util.WXUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//支付方式
public class ModePayment extends Activity {
	private HttpConn httpget = new HttpConn();
	private ListView listview;
	private ImageAdapter adapter;
	public Dialog pBar;
	private String[] paymentGuid;// 获取支付列表
	private String[] paymentName;
	private ArrayList<Map<String, String>> PaymentList;
	private String OrderNumber;// 获取订单号
	private ArrayList<String> OrderNumberList = new ArrayList<String>();// 获取订单号
	private ArrayList<String> shopname = new ArrayList<String>();// 获取销售商店名字列表

	private int memberSource;
	private String loginPass;
	private String money;// 支付总金额
	private String PayPW;

	// 提交预存款支付后为false，防止重复提交
	private Boolean toPay = true;
	private String payNameGuid;// 支付方式guid
	private String payName = null;// 支付方式名称
	private String namelogin;// 用户名
	/**
	 * A null PaymentAmount selects the single-order paths that use OrderNumber in the Alipay,
	 * deposit and WeChat flows; any non-null value selects the paths that use OrderNumberList or
	 * TradeID.
	 */
	private String PaymentAmount;// 总支付金额
	private String TradeID;// 所有订单编号
	private String inputpass;// 输入密码。
	/**
	 * Methods shown in the list; filled by the adapter's worker thread and read by getCount,
	 * getItem and getView.
	 */
	private JSONArray payments = new JSONArray();
	private IWXAPI msgApi;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modepayment);
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// PayPW is only checked for being non-empty before a deposit payment; namelogin,
		// memberSource and loginPass are sent in the account and payment requests.
		PayPW = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext())
				.getString("PayPW", "");
		namelogin = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext())
				.getString("name", "");
		memberSource = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext()).getInt(
						"memberSource", 0);
		loginPass = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("pwd", "");
		// money is both the amount shown at the top and the figure later parsed as a double for
		// the balance check, so it must be a plain number string.
		money = getIntent().getStringExtra("payNumber");
		OrderNumber = getIntent().getStringExtra("OrderNumber");
		PaymentAmount = getIntent().getStringExtra("PaymentAmount");
		OrderNumberList = getIntent().getStringArrayListExtra("OrderNumberList");// 获取订单号列表
		shopname = getIntent().getStringArrayListExtra("shopname");// 获取商店名
		TradeID = getIntent().getStringExtra("TradeID");
		init();
	}

	@SuppressLint("HandlerLeak")
	private void init() {
		TextView textview = (TextView) findViewById(R.id.textview1);
		textview.setText(money);
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An ordertype extra of 2 returns to O2OOrderStatus; any other value opens
				// OrderAll on its awaiting-payment list (type "1").
				if (getIntent().getIntExtra("ordertype", 0) == 2) {
					Intent intent = new Intent(
							getApplicationContext(), O2OOrderStatus.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(
							getApplicationContext(), OrderAll.class);
					intent.putExtra("type", "1");
					intent.putExtra("title", "待付款");
					startActivityForResult(intent, 0);
				}
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ImageAdapter(ModePayment.this);
		// get the interface data
		pBar.show();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				try {
					// The chosen row's PaymentType string picks the flow; a type matching none of
					// the four branches does nothing.
					if (((JSONObject) adapterView.getItemAtPosition(position))
							.getString("PaymentType").equals("Alipay.aspx")) {
						payNameGuid = ((JSONObject) adapterView
								.getItemAtPosition(position)).getString("Guid");
						payName = ((JSONObject) adapterView
								.getItemAtPosition(position)).getString("NAME");// 支付方式名称
						if (PaymentAmount == null) {
							Intent intent = new Intent(
									getApplicationContext(), WebActivity.class);
							intent.putExtra("order", OrderNumber);// 订单号
							intent.putExtra("flush", "flush");
							intent.putExtra("type", "1");
							intent.putExtra("total", money);
							startActivity(intent);// 支付宝
						} else {
							Intent intent = new Intent(
									getApplicationContext(), WebActivity.class);
							// With several orders, one shop means one order, so the first order
							// number is sent; two or more shops send the combined TradeID instead.
							if (shopname.size() == 1) {
								intent.putExtra("order",
										OrderNumberList.get(0));// 订单号
								intent.putExtra("total", money);
								intent.putExtra("flush", "flush");
								intent.putExtra("type", "1");
							} else {
								intent.putExtra("order", TradeID);// 订单号
								intent.putExtra("flush", "flush");
								intent.putExtra("type", "1");
								intent.putExtra("total", money);
							}
							startActivity(intent);// 支付宝
						}
						finish();
					} else if (((JSONObject) adapterView
							.getItemAtPosition(position)).getString(
							"PaymentType")
							.equals("PreDeposits.aspx")) {
						payNameGuid = ((JSONObject) adapterView
								.getItemAtPosition(position)).getString("Guid");
						payName = ((JSONObject) adapterView
								.getItemAtPosition(position)).getString("NAME");// 支付方式名称
						// Deposit payment is not sent here; message 4 makes the handler open the
						// password popup.
						Message message = Message.obtain();
						message.what = 4;
						handler.sendMessage(message);
					} else if (((JSONObject) adapterView
							.getItemAtPosition(position)).getString(
							"PaymentType")
							.equals("BankTransfer.aspx")) {
						payNameGuid = ((JSONObject) adapterView
								.getItemAtPosition(position)).getString("Guid");
						payName = ((JSONObject) adapterView
								.getItemAtPosition(position)).getString("NAME");// 支付方式名称
						// A null OrderNumber means several orders, so each one is marked with this
						// method on the current thread before message 11 opens PayFinished with
						// the offpay extra; a single order goes through UpdatePayment(2), which
						// also ends in message 11.
						if (OrderNumber == null) {
							for (int i = 0; i < OrderNumberList.size(); i++) {
								try {
									httpget.getArray("/api/order/UpdatePayment/"
											+ OrderNumberList.get(i) + "/"
											+ payNameGuid + "/"
											+ URLEncoder.encode(payName, "utf-8")
											+ "/"
											+ URLEncoder.encode(namelogin, "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							Message msg = new Message();
							msg.what = 11;
							handler.sendMessage(msg);
						} else {
							UpdatePayment(2);// 2为线下
						}

					} else if (((JSONObject) adapterView
							.getItemAtPosition(position)).getString(
							"PaymentType").equals("WxAppPay.aspx")) {// 微信支付
						// The prepay request uses the single order number or the combined TradeID,
						// with money as the total either way.
						if (PaymentAmount == null) {
							getPrePayId(OrderNumber, money);
						} else {
							getPrePayId(TradeID, money);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Dismissing first means any reply, success or failure, hides the progress dialog;
			// case 8 shows it again for its next request.
			pBar.dismiss();
			switch (message.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				startActivity(new Intent(getApplicationContext(),
						PayFinished.class));
				finish();
				break;
			case 3:
				final Message msg1 = new Message();
				// Result of the multi-order deposit payment: on "true" or "1" every order is
				// marked with the chosen method, then message 2 opens PayFinished; otherwise a
				// failure toast appears and toPay is reset so the user can retry.
				if (message.obj.equals("true") || message.obj.equals("1")) {
					new Thread() {
						public void run() {
							for (int i = 0; i < OrderNumberList.size(); i++) {
								try {
									httpget.getArray("/api/order/UpdatePayment/"
											+ OrderNumberList.get(i) + "/" + payNameGuid
											+ "/"
											+ URLEncoder.encode(payName, "utf-8") + "/"
											+ URLEncoder.encode(namelogin, "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							msg1.what = 2;
							handler.sendMessage(msg1);
						}
					}.start();
				} else {
					Toast.makeText(getApplicationContext(), "付款失败",
							Toast.LENGTH_SHORT).show();
					toPay = true;
				}
				break;
			case 4:
				prePayment();
				break;// prepay
			case 5:
				// Single-order deposit result: "1" marks the order paid online through
				// UpdatePayment(1), which posts 10; anything else shows a failure toast and
				// re-enables submission.
				if (message.obj.toString().equals("1")) {// 提交付款订单
					UpdatePayment(1);
				} else {
					Toast.makeText(getApplicationContext(), "付款失败",
							Toast.LENGTH_SHORT).show();
					toPay = true;
				}
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "余额不足",
						Toast.LENGTH_SHORT).show();
				// Sent when the deposit balance is below the amount due; resetting toPay lets the
				// user choose another method or try again.
				toPay = true;
				break;
			case 7:
				new Thread() {
					public void run() {
						for (int i = 0; i < OrderNumberList.size(); i++) {
							// Pays each order in OrderNumberList from the deposit in turn, sending
							// the typed password in the body; a null response posts 13 and the
							// loop moves on to the next order.
							StringBuffer result = null;
							try {
								result = httpget
										.postArray("/api/order/BuyAdvancePayment/"
												+ URLEncoder.encode(namelogin,
														"UTF-8")
												+ "?OrderNumber="
												+ OrderNumberList.get(i)
												+ "&MemberSource="
												+ memberSource, "PayPwd="
												+ URLEncoder.encode(inputpass, "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if (result != null) {
								Message message = Message.obtain();
								try {
									message.obj = new JSONObject(result
											.toString())
											.getString("RESULT");
								} catch (JSONException e) {
									// An unparseable reply becomes an empty result, which counts
									// as a failure in the check below.
									message.obj = "";
									e.printStackTrace();
								}
								// Only the last order's result or the first failed result is
								// reported as message 3, and the loop stops there; with three
								// orders where the second fails, message 3 carries that failure
								// and the third order is never sent.
								if (i == OrderNumberList.size() - 1 || !(message.obj.equals("true") || message.obj.equals("1"))) {
									message.what = 3;
									handler.sendMessage(message);
									break;
								}
							} else {
								// 在主线程提示支付失败
								handler.sendEmptyMessage(13);
							}
						}
					};
				}.start();
				break;
			case 8:
				// checkPassword holds the "return" value from the password check: "200" goes on to
				// the balance check, "404" shows a wrong-password toast.
				pBar.show();
				String checkPassword = message.obj == null ? "" : message.obj
						.toString();
				if ("200".equals(checkPassword)) {
					new Thread() {
						public void run() {
							// 请求页面需要的数据
							try {
								StringBuffer result = httpget
										.postArray("/api/account/"
												+ URLEncoder.encode(namelogin,
														"utf-8")
												+ "?MemberSource="
												+ memberSource

												, "Pwd=" + URLEncoder.encode(loginPass, "utf-8"));
								// Reads AdvancePayment from the account info and compares it with
								// the amount due; for example a balance of 50.0 against money
								// "80.00" posts 6, while 100.0 goes on to pay. A parse or network
								// error is caught and posts 13.
								Double total = new JSONObject(result.toString())
										.getJSONObject("AccoutInfo").getDouble(
												"AdvancePayment");
								Double totalPrice = Double.parseDouble(money);
								if (total < totalPrice) {
									Message message = Message.obtain();
									message.what = 6;
									handler.sendMessage(message);
								} else {
									// The same single-versus-multiple rule as elsewhere: a null
									// PaymentAmount posts 9 for one order, otherwise 7 for the
									// list.
									if (PaymentAmount == null) {
										Message message = Message.obtain();
										message.what = 9;
										handler.sendMessage(message);
									} else {
										Message msg = new Message();
										msg.what = 7;
										handler.sendMessage(msg);
									}
								}
							} catch (final Exception e) {
								handler.sendEmptyMessage(13);
								e.printStackTrace();
							}
						}

					}.start();
				} else if ("404".equals(message.obj.toString())) {
					// Wrong payment password; submission is re-enabled and the dialog is closed.
					Toast.makeText(getApplicationContext(), "密码错误",
							Toast.LENGTH_SHORT).show();
					toPay = true;
					pBar.dismiss();
				}
				break;
			case 9:
				new Thread() {
					StringBuffer payresult;

					public void run() {
						try {
							// Single-order deposit payment; its RESULT string goes to case 5. A
							// reply that cannot be parsed posts nothing.
							payresult = httpget
									.postArray("/api/order/BuyAdvancePayment/"
											+ URLEncoder.encode(namelogin,
													"UTF-8")
											+ "?OrderNumber="
											+ OrderNumber
											+ "&MemberSource="
											+ memberSource, "PayPwd="
											+ URLEncoder.encode(inputpass, "UTF-8"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						if (payresult != null) {
							try {
								Message message = Message.obtain();
								message.obj = new JSONObject(payresult
										.toString()).getString("RESULT");
								message.what = 5;
								handler.sendMessage(message);
							} catch (final JSONException e) {
								e.printStackTrace();
							}
						} else {
							// 在主线程提示支付失败
							handler.sendEmptyMessage(13);
						}
					}
				}.start();
				break;
			case 10:
				startActivity(new Intent(getApplicationContext(),
						PayFinished.class));
				finish();
				break;
			case 11:
				Intent intent = new Intent(getApplicationContext(),
						PayFinished.class);
				intent.putExtra("offpay", "offpay");
				startActivity(intent);
				finish();
				break;
			case 12:
				// Reply from the WeChat prepay request: a Status of "404" or a missing field shows
				// a failure toast; otherwise prepay_id is passed to WXPay.
				JSONObject result = (JSONObject) message.obj;
				try {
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
			case 13:
				Toast.makeText(getApplicationContext(), "支付失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 预存款pop
	public void prePayment() {
		// Shows the password popup centred over the screen; Cancel only closes it, and OK starts
		// the password check.
		View pop = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.pre_pay, null);
		final PopupWindow window = new PopupWindow(pop, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.showAtLocation((View) findViewById(R.id.modepayment), Gravity.CENTER, 0, 0);
		TextView cancel = (TextView) pop.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		TextView OK = (TextView) pop.findViewById(R.id.ok);
		OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While a deposit payment is in progress toPay is false, so pressing OK again only
				// closes the popup.
				if (toPay) {
					EditText edit = (EditText) pop.findViewById(R.id.edit);
					inputpass = edit.getText().toString();
					if (memberSource == 1) {
						// For members whose memberSource is 1, this exact password is refused with
						// a toast asking them to change it at a store, and the popup stays open.
						if (inputpass.equals("123456")) {
							Toast.makeText(getApplicationContext(), "请到门店修改密码",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// With no payment password saved in preferences nothing is sent, and the user
					// is asked to set one.
					if (!PayPW.equals("")) {
						// Cleared before the check thread starts so a second tap cannot send a
						// second payment; the failure cases in the handler set it back.
						toPay = false;
						new Thread() {
							public void run() {
								try {
									StringBuffer resultpanduan = httpget
											.postArray("/api/checkequalpaypwd/", "MemLoginID="
													+ Uri.encode(namelogin)
													+ "&PayPwd="
													+ Uri.encode(inputpass));
									Message msg = Message.obtain();
									// A reply without a "return" field posts nothing, so the flow
									// stops here.
									msg.obj = new JSONObject(
											resultpanduan.toString())
											.getString("return");
									msg.what = 8;
									handler.sendMessage(msg);
								} catch (final JSONException e) {
									e.printStackTrace();
								}
							}
						}.start();
					} else {
						Toast.makeText(getApplicationContext(), "请设置交易密码",
								Toast.LENGTH_SHORT).show();
						toPay = true;
					}
				}
				// Runs on every OK press, including the not-set and in-progress cases, but not
				// after the memberSource check returns early.
				window.dismiss();
			}
		});

	}

	/**
	 * Caches a row's icon and label views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public ImageView imageview1;
		public TextView textview1;
	}

	public class ImageAdapter extends BaseAdapter {
		public ImageAdapter(Context context) {
			// get the interface data
			new Thread() {
				public void run() {
					try {
						StringBuffer result = httpget.getArray("/api/payment/");
						JSONArray allPayments = new JSONObject(result.toString())
								.getJSONArray("PaymentList");
						for (int i = 0; i < allPayments.length(); i++) {
							if (allPayments.getJSONObject(i)
									.getString("PaymentType")
									.equals("PreDeposits.aspx")) {
								payments.put(allPayments.getJSONObject(i));
							}
						}
						Message msg = Message.obtain();
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						// Still posts 1 on a parse error, so the progress dialog is dismissed and
						// the list shows whatever was added before the error.
						handler.sendEmptyMessage(1);
						e.printStackTrace();
					}
				}
			}.start();
		}

		// get count of the data
		@Override
		public int getCount() {
			return payments.length();
		}

		// get data item
		@Override
		public JSONObject getItem(int position) {
			// Returns null when the position has no entry, after printing the exception.
			JSONObject object = null;
			try {
				object = payments.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;
		}

		// get position
		@Override
		public long getItemId(int position) {
			return position;
		}

		// get every position
		public View getView(int position,View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and tags a new row only when the list offers no view to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.pay_item, parent, false);
				holder = new ViewHolder();
				holder.imageview1 = (ImageView) convertView
						.findViewById(R.id.imageview1);
				holder.textview1 = (TextView) convertView
						.findViewById(R.id.textview1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// Icon and label are set by PaymentType; a row of any other type keeps whatever a
				// reused view already showed.
				if (payments.getJSONObject(position).getString("PaymentType")
						.equals("BankTransfer.aspx")) {
					holder.imageview1.setBackgroundResource(R.drawable.linepay);
					holder.textview1.setText(payments.getJSONObject(position)
							.getString("NAME"));
				} else if (payments.getJSONObject(position)
						.getString("PaymentType").equals("Alipay.aspx")) {
					holder.imageview1.setBackgroundResource(R.drawable.zhifubao);
					holder.textview1.setText(payments.getJSONObject(position)
							.getString("NAME"));
				} else if (payments.getJSONObject(position)
						.getString("PaymentType").equals("PreDeposits.aspx")) {
					holder.imageview1.setBackgroundResource(R.drawable.zhifu01);
					holder.textview1.setText(payments.getJSONObject(position)
							.getString("NAME"));
				} else if (payments.getJSONObject(position)
						.getString("PaymentType").equals("WxAppPay.aspx")) {
					holder.imageview1.setBackgroundResource(R.drawable.weixin);
					holder.textview1.setText(payments.getJSONObject(position)
							.getString("NAME"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Marks OrderNumber with the chosen method on a worker thread, then posts 10 (pay == 1,
	 * online) or 11 (any other value, offline with the offpay extra). The next message is posted
	 * even if the URL encoding fails.
	 */
	public void UpdatePayment(final int pay) {// 1为线上，2为线下
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					httpget.getArray("/api/order/UpdatePayment/" + OrderNumber
							+ "/" + payNameGuid + "/"
							+ URLEncoder.encode(payName, "utf-8") + "/"
							+ URLEncoder.encode(namelogin, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (pay == 1) {
					msg.what = 10;
				} else {
					msg.what = 11;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// Same navigation as the on-screen back button; super.onBackPressed then finishes this
		// activity.
		if (getIntent().getIntExtra("ordertype", 0) == 2) {
			Intent intent = new Intent(getApplicationContext(),
					O2OOrderStatus.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getApplicationContext(),
					OrderAll.class);
			intent.putExtra("type", "1");
			intent.putExtra("title", "待付款");
			startActivityForResult(intent, 0);
		}
		super.onBackPressed();
	}

	/**
	 * Builds a WeChat pay request for the given prepay id and sends it through msgApi.
	 */
	public void WXPay(String prepayid) {
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = prepayid;
		req.nonceStr = WXUtils.genNonceStr();
		// Seconds since the epoch: 1234567890123 ms becomes "1234567890".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// Called after all other fields are filled, so the sign is generated from the completed
		// request.
		req.sign = WXUtils.genAppSign(req);
		msgApi.sendReq(req);
	}

//根据订单号获取微信支付预付id
	@SuppressLint("HandlerLeak")
	public void getPrePayId(final String orderNum, final String money) {
		new Thread(new Runnable() {
			public void run() {
				// The order number goes into both out_trade_no and the subject, and money is sent
				// unchanged as total_fee.
				StringBuffer result = httpget.getArray("/WxPay/default.ashx?"
						+ "out_trade_no=" + orderNum
						+ "&subject=订单:" + orderNum
						+ "&total_fee=" + money);
				Message msg = handler.obtainMessage();
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					msg.obj = jsonObject;
					msg.what = 12;
				} catch (JSONException e) {
					// A reply that is not valid JSON becomes message 13, which only shows a
					// failure toast.
					msg.what = 13;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
