/*
 * Shows a screen with two tabs: one recharges money into a reward-coin balance, the other
 * exchanges the whole coin balance back into money. The user's name, avatar, money and score come
 * from the launching intent. Each network call runs on its own worker thread, stores any result in
 * a field, and posts a numbered message to the single handler. The handler then updates views or
 * starts the next step on the main thread. A recharge goes through three steps in order: fetch an
 * order number, post the order, then open RechargePay once the server accepts it.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.bean.TangBiAdpater;
import com.belritro.sjt.bean.TangBiMoneyAdpater;
import com.belritro.sjt.bean.TangBiNews;
import com.belritro.sjt.util.HttpConn;
import com.belritro.sjt.util.RoundImageView;
import com.fenletro.app.zxing.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recharge tab is chosen while isRecharge is true. currentSelectMoney and OrderNumber carry
 * the chosen amount and order across worker threads and handler callbacks.
 */
public class TangBiActivity extends Activity implements OnClickListener {
	private RelativeLayout rl_father;
	private ImageView tangbi_back;
	private TextView tangbi_sign;
	private RoundImageView tangbi_image;
	private TextView tangbi_pepole;
	private TextView tangbi_text2;
	private TextView tangbi_text1;
	private ImageView iv_cursor1;
	private ImageView iv_cursor2;
	private LinearLayout linearLayout2;
	private LinearLayout linearLayout1;
	private MyGridView tangbi_gridview;
	/**
	 * Written by the order-number thread before message 2 is posted. Both postOrder and message 3
	 * use it with a "C" prefix, so both requests refer to the same order.
	 */
	String OrderNumber;
	/**
	 * Filled on a worker thread in getData and only bound to the grid after message 1 arrives. The
	 * adapter and the click handler read it by position.
	 */
	private List<TangBiNews> list;
	private MyGridView tangbi_gridview2;
	/**
	 * Shown during onCreate, postOrder and doExchange. Every message the handler receives
	 * dismisses it, so the first reply of any kind hides it.
	 */
	private Dialog pBar;
	private TextView tangbi_money;
	private TextView send_tangbi;

	private TextView tangbi_button;
	private RelativeLayout rl_tangbi1;
	private RelativeLayout rl_tangbi2;

	private DisplayImageOptions options;

	private TextView tangbi_beng;

	private TextView tangbi_duihuan;

	private TextView tangbi_shuoming;

	/**
	 * The full coin balance parsed from the "score" extra. It is both the amount sent in an
	 * exchange and the numerator of the money preview.
	 */
	private double scoreCount;

	private TextView tangbi_DQtangbi;

	private TextView total_hint;

	private LinearLayout linear_tangbi;

	private ImageView guanggao3;

	private DisplayImageOptions guanggaoOptions;
	/**
	 * Nine labels with a yuan suffix. Index 8 is the custom-amount entry that opens an input popup
	 * instead of selecting a preset.
	 */
	private String[] amounts = { "10元", "20元", "30元", "50元", "100元", "200元", "500元",
			"1000元", "自定义" };
	private boolean isRecharge = true;

	/**
	 * Static, so it is shared by every instance of this activity. It is reset to the 100 label on
	 * each onCreate.
	 */
	private static String Money;
	/**
	 * The amount label used by the recharge request and the RechargePay extras. The suffix is
	 * stripped before sending, so "100元" becomes "100".
	 */
	private String currentSelectMoney = amounts[4];
	/**
	 * Zero means the ratio has not arrived yet. The exchange tab refetches it in that case instead
	 * of dividing by zero.
	 */
	private int exchangeRatio;
	private HttpConn conn = new HttpConn();
	/**
	 * Ad image URLs appended by getGuanggao on a worker thread. Message 7 reads them on the main
	 * thread.
	 */
	private ArrayList<String> horizontal_url = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tangbilayout);
		// Ad images are cached on disk but not in memory and are downsampled. Avatar options below
		// scale exactly and keep a memory cache.
		guanggaoOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_pic_add)
				.showImageOnLoading(R.drawable.no_pic_add)
				.showImageOnFail(R.drawable.no_pic_add).cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc(true)
				.build();
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.material)
				.showImageForEmptyUri(R.drawable.material)
				.showImageOnFail(R.drawable.material).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		Money = amounts[4];
		// Views must be bound before pBar shows and before any request's reply can reach the
		// handler, because the handler writes into these views.
		getInitView();
		pBar = new Dialog(TangBiActivity.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();

		getData();
		getGuanggao();
		getExchangeRatio();
		// 热门换赏币
		getSendTangbi("100");
	}

	// 获取兑换比率回调
	private void getExchangeRatio() {
		// The reply's "data" string goes to message 5, which parses it as an int. If parsing the
		// JSON fails, no message is posted and the ratio stays zero.
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = conn
						.getArray("/api/GetShopsetting/?Key=ExchangeRatio");
				try {
					JSONObject jt = new JSONObject(buffer.toString());
					Message message = handler.obtainMessage();
					message.what = 5;
					message.obj = jt.getString("data");
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void getInitView() {
		send_tangbi = (TextView) findViewById(R.id.send_tangbi);
		linear_tangbi = (LinearLayout) findViewById(R.id.linear_tangbi);
		guanggao3 = (ImageView) findViewById(R.id.guanggao3);
		total_hint = (TextView) findViewById(R.id.total_hint);
		rl_father = (RelativeLayout) findViewById(R.id.rl_father);
		tangbi_shuoming = (TextView) findViewById(R.id.tangbi_shuoming);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		tangbi_back = (ImageView) findViewById(R.id.tangbi_back);
		tangbi_sign = (TextView) findViewById(R.id.tangbi_sign);
		tangbi_image = (RoundImageView) findViewById(R.id.tangbi_image);
		tangbi_pepole = (TextView) findViewById(R.id.tangbi_pepole);
		tangbi_text2 = (TextView) findViewById(R.id.tangbi_text2);
		tangbi_text1 = (TextView) findViewById(R.id.tangbi_text1);
		tangbi_money = (TextView) findViewById(R.id.tangbi_money);
		// Set again from Money a few lines below, so the text shown depends on whichever
		// assignment runs last.
		tangbi_money.setText(currentSelectMoney);
		tangbi_beng = (TextView) findViewById(R.id.tangbi_beng);
		tangbi_duihuan = (TextView) findViewById(R.id.tangbi_duihuan);
		tangbi_DQtangbi = (TextView) findViewById(R.id.tangbi_DQtangbi);
		iv_cursor1 = (ImageView) findViewById(R.id.iv_cursor1);
		iv_cursor2 = (ImageView) findViewById(R.id.iv_cursor2);
		tangbi_gridview = (MyGridView) findViewById(R.id.tangbi_gridview);

		tangbi_gridview2 = (MyGridView) findViewById(R.id.tangbi_gridview2);

		tangbi_button = (TextView) findViewById(R.id.tangbi_button);
		tangbi_money.setText(Money);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra(
				"head"), tangbi_image, options);
		tangbi_pepole.setText(getIntent().getStringExtra("username"));
		// The extra key is read exactly as "moeny", with a default of 0.0. Its double value is
		// shown as text, for example "12.5".
		tangbi_beng.setText(getIntent().getDoubleExtra("moeny", 0.0d) + "");
		tangbi_duihuan.setText(getIntent().getStringExtra("score"));
		tangbi_DQtangbi.setText(getIntent().getStringExtra("score"));
		// The intent must carry "score" as a numeric string, because it is parsed immediately as a
		// double.
		scoreCount = Double.parseDouble(getIntent().getStringExtra("score"));
		rl_tangbi1 = (RelativeLayout) findViewById(R.id.rl_tangbi1);
		rl_tangbi2 = (RelativeLayout) findViewById(R.id.rl_tangbi2);

		tangbi_button.setOnClickListener(this);
		rl_tangbi1.setOnClickListener(this);
		rl_tangbi2.setOnClickListener(this);
		tangbi_back.setOnClickListener(this);
		final TangBiMoneyAdpater adpater = new TangBiMoneyAdpater(amounts, this);
		tangbi_gridview.setAdapter(adpater);
		tangbi_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 8 is the custom entry. Instead of selecting a grid cell, it opens a
				// full-screen popup with a text field.
				if (position == 8) {
					final LinearLayout layout = (LinearLayout) LayoutInflater.from(
							TangBiActivity.this).inflate(R.layout.dialoglayout,
							null);// 实例化自定义的布局

					final EditText editText = (EditText) layout
							.findViewById(R.id.dialoglayout_editText);

					Button button = (Button) layout
							.findViewById(R.id.dialoglayout_button);

					LinearLayout rl_bg = (LinearLayout) layout
							.findViewById(R.id.rl_bg);

					final PopupWindow popupWindow = new PopupWindow(layout,
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

					popupWindow.setBackgroundDrawable(new ColorDrawable(Color
							.parseColor("#5c000000")));// 设置透明背景色

					popupWindow.setOutsideTouchable(true);

					popupWindow.showAtLocation(rl_father, Gravity.CENTER, 0, 0);
					button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// An empty field only shows a toast and keeps the popup open.
							// Otherwise the typed text gets the yuan suffix, for example "25"
							// becomes "25元", and the reward is queried with "25".
							if (TextUtils.isEmpty(editText.getText().toString())) {
								Toast.makeText(getApplicationContext(),
										"请输入充值金额", Toast.LENGTH_SHORT).show();
							} else {
								currentSelectMoney = editText.getText()
										.toString() + "元";
								getSendTangbi(currentSelectMoney.replace("元",
										""));
								tangbi_money.setText(currentSelectMoney);
								layout.removeView(editText);
								popupWindow.dismiss();
								// A position of -1 clears the grid highlight, because the custom
								// amount matches none of the preset cells.
								adpater.setSelectPos(-1);
								adpater.notifyDataSetChanged();
							}
						}
					});

					rl_bg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
				} else {
					// A preset tap highlights the cell and updates both Money and
					// currentSelectMoney. It also requests the reward for the number without its
					// suffix, for example "50元" becomes "50".
					adpater.setSelectPos(position);
					adpater.notifyDataSetChanged();
					Money = amounts[position];
					getSendTangbi(Money.replace("元", ""));
					currentSelectMoney = Money;
					tangbi_money.setText(Money);
				}
			}
		});
		tangbi_beng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
	}

	/**
	 * Builds a fresh list with one entry per element of the "Data" array. It sets biMoney to an
	 * empty string and posts message 1 so the handler binds the product grid.
	 */
	public void getData() {
		list = new ArrayList<TangBiNews>();
		// 获取到数据解析发送
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "/api/product2/type/?type=2&sorts=ModifyTime&isASC=false&pageIndex=1&pageCount=30&IsReal=0";
				StringBuffer buffer = conn.getArray(url);
				try {
					JSONObject json = new JSONObject(buffer.toString());
					// The URL asks for up to 30 items of type 2, newest first. A JSON error leaves
					// the list partly filled and posts no message.
					JSONArray ja = json.getJSONArray("Data");
					for (int i = 0; i < ja.length(); i++) {
						TangBiNews news = new TangBiNews();
						JSONObject jo = ja.getJSONObject(i);
						news.setGuid(jo.getString("Guid"));
						news.setImage(jo.getString("OriginalImage"));
						news.setName(jo.getString("Name"));
						news.setPrice(jo.getString("ShopPrice"));
						news.setBiMoney("");
						list.add(news);
					}
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void getGuanggao() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Ad list 7. Message 7 is posted only when the array is non-empty.
				String url = "/api/ShopGGlist/" + "7";
				StringBuffer result = conn.getArray(url);
				try {
					JSONObject jo = new JSONObject(result.toString());
					JSONArray ShopGGlist = jo.getJSONArray("ImageList");
					for (int i = 0; i < ShopGGlist.length(); i++) {
						JSONObject jo1 = ShopGGlist.getJSONObject(i);
						horizontal_url.add(jo1.getString("Value"));
					}
					Message message = handler.obtainMessage();
					if (ShopGGlist.length() > 0) {
						message.what = 7;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs from message 2 on the main thread, which is why it can show pBar directly. The request
	 * itself runs on a worker thread.
	 */
	private void postOrder() {
		pBar.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取到数据解析发送
				StringBuffer buffer = conn
						.getArray1("/Api/mobile/recharge.ashx?memloginid="
								+ getIntent().getStringExtra("username")
								+ "&money="
								+ currentSelectMoney.replace("元", "")
								+ "&ordernum=C" + OrderNumber);
				Message message = handler.obtainMessage();
				try {
					// A parseable reply sends its "tip" string with code 3. Any JSON error sends
					// code 4 with no payload, so the handler always receives a reply and pBar is
					// always dismissed.
					JSONObject json = new JSONObject(buffer.toString());
					message.obj = json.getString("tip");
					message.what = 3;
				} catch (JSONException e) {
					e.printStackTrace();
					message.what = 4;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tangbi_back:
			finish();
			break;
		case R.id.tangbi_button:
			// In recharge mode the first step only fetches an order number. Message 2 then checks
			// it and chains into postOrder.
			if (isRecharge) {
				new Thread() {
					public void run() {
						String url = "/api/getorderno";
						StringBuffer result = conn.getArray(url);
						try {
							JSONObject json = new JSONObject(result.toString());
							// Stored before message 2 is posted, so the handler's isEmpty check
							// sees the new value. If parsing fails, no message is sent and the
							// progress dialog state is left unchanged.
							OrderNumber = json.getString("OrderNumber");
							Message msg = Message.obtain();
							msg.what = 2;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				}.start();

			} else {
				// In exchange mode a confirmation popup shows the current preview text. Only the
				// OK button triggers doExchange.
				View view = View.inflate(this, R.layout.dialoglayout_ok, null);
				TextView change_money = (TextView) view
						.findViewById(R.id.change_money);
				change_money.setText(tangbi_money.getText().toString());
				Button button_ok = (Button) view.findViewById(R.id.btn_ok);
				Button button_cancel = (Button) view
						.findViewById(R.id.btn_cancel);
				LinearLayout rl_bg = (LinearLayout) view
						.findViewById(R.id.rl_bg);
				final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						true);

				popupWindow.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#5c000000")));// 设置透明背景色

				popupWindow.setOutsideTouchable(true);

				popupWindow.showAtLocation(rl_father, Gravity.CENTER, 0, 0);
				button_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						doExchange();// 做兑换动作
						popupWindow.dismiss();
					}
				});
				button_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});

				rl_bg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
			}
			break;
		// Switches to the recharge tab and restores the last chosen amount label, replacing the
		// money preview.
		case R.id.rl_tangbi1:
			linearLayout1.setVisibility(View.VISIBLE);
			linearLayout2.setVisibility(View.GONE);
			tangbi_text1.setTextColor(Color.RED);
			tangbi_text2.setTextColor(Color.parseColor("#333333"));
			tangbi_button.setText("立即充值");
			isRecharge = true;
			iv_cursor1.setVisibility(View.VISIBLE);
			iv_cursor2.setVisibility(View.GONE);
			linear_tangbi.setVisibility(View.VISIBLE);
			total_hint.setText("合计");
			tangbi_money.setText(currentSelectMoney);
			break;
		case R.id.rl_tangbi2:
			iv_cursor1.setVisibility(View.GONE);
			iv_cursor2.setVisibility(View.VISIBLE);
			linearLayout2.setVisibility(View.VISIBLE);
			linearLayout1.setVisibility(View.GONE);
			linear_tangbi.setVisibility(View.GONE);
			tangbi_text1.setTextColor(Color.parseColor("#333333"));
			tangbi_text2.setTextColor(Color.RED);
			tangbi_button.setText("立即兑换");
			total_hint.setText("兑换");
			isRecharge = false;
			// With the ratio loaded, the preview divides balance by ratio as doubles. For example,
			// 500 coins at a ratio of 100 shows "￥5.0". If the ratio is still zero, it is fetched
			// again, and message 5 updates only the explanation text, not the preview.
			if (0 == exchangeRatio) {
				getExchangeRatio();
			} else {
				tangbi_money.setText("￥" + (scoreCount / exchangeRatio));
			}
			break;
		}
	}

	// 兑换动作
	public void doExchange() {
		pBar.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = conn
						.postArray("/api/ExchangeReward/?MemLoginID="
								+ getIntent().getStringExtra("username")
								+ "&Reward=" + scoreCount
								+ "&MemberSource="
								+ PreferenceManager.getDefaultSharedPreferences(
										getApplicationContext()).getInt(
										"memberSource", 0), "Pwd="
								+ Uri.encode(PreferenceManager.getDefaultSharedPreferences(
										getApplicationContext()).getString(
										"pwd", "")));
				Message message = new Message();
				try {
					JSONObject jt = new JSONObject(buffer.toString());
					// Code 6 carries "data" from a parseable reply, and code 9 signals a JSON
					// error. Either way a message is sent, so pBar gets dismissed.
					message.what = 6;
					message.obj = jt.getString("data");
				} catch (JSONException e) {
					message.what = 9;
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}).start();

	}

	/**
	 * Created on the activity's construction thread, so it handles messages on the main thread.
	 * Every worker result ends up here.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			pBar.dismiss();
			switch (msg.what) {
			case 1:
				// The list is complete before this message is posted, so the adapter binds the
				// finished data. Tapping a product opens ProductDetails2 with that product's Guid.
				final TangBiAdpater adpater = new TangBiAdpater(list,
						TangBiActivity.this);
				tangbi_gridview2.setAdapter(adpater);
				tangbi_gridview2.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getApplicationContext(), ProductDetails2.class);
						intent.putExtra("guid", list.get(position).getGuid());
						startActivity(intent);
					}
				});
				break;
			case 2:// 下单业务
				// An empty order number means the server reply lacked one, so no order is posted.
				if (TextUtils.isEmpty(OrderNumber)) {
					Toast.makeText(getApplicationContext(), "下单失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 下单
					postOrder();
				}
				break;
			case 3:
				// Only a tip of "1" counts as acceptance. The payment screen then gets the same
				// stripped amount and "C"-prefixed order number that the order request used.
				if (msg.obj.toString().equals("1")) {
					Intent intent = new Intent(TangBiActivity.this,
							RechargePay.class);
					intent.putExtra("money", currentSelectMoney.replace("元", ""));
					intent.putExtra("orderNum", "C" + OrderNumber);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "下单失败", Toast.LENGTH_SHORT).show();
				}

				break;
			case 4:
				Toast.makeText(getApplicationContext(), "下单失败", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// An empty "data" string leaves the ratio at zero, so the exchange tab keeps
				// refetching it.
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					exchangeRatio = Integer.parseInt(msg.obj.toString());
					tangbi_shuoming.setText("说明：" + exchangeRatio + "堂币等于1元");
				}
				break;
			case 6:
				// Only "200" counts as success. The screen then closes, so a stale balance is not
				// shown again.
				if (null != msg.obj && msg.obj.toString().equals("200")) {
					Toast.makeText(getApplicationContext(), "兑换成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "兑换失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 7:
				// Only the third URL, at index 2, is displayed. With fewer than three URLs,
				// guanggao3 keeps whatever it already shows.
				for (int i = 0; i < horizontal_url.size(); i++) {
					if (i == 2) {
						ImageLoader.getInstance().displayImage(
								horizontal_url.get(i), guanggao3,
								guanggaoOptions);
					}
				}

				break;
			case 8:
				// Shows the reward returned for the last amount queried. Replies can arrive out of
				// order if amounts change quickly.
				send_tangbi.setText(msg.obj.toString() + "堂币");
				break;
			case 9:
				Toast.makeText(getApplicationContext(), "兑换失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放内存
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * The amount is expected without the suffix, for example "100". The reply's "data" string goes
	 * to message 8, and JSON errors post nothing.
	 */
	public void getSendTangbi(final String total) {
		// 获取到数据解析发送
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = conn.getArray("/api/GetReward/?Money="
						+ total);
				try {
					JSONObject jt = new JSONObject(buffer.toString());
					Message message = handler.obtainMessage();
					message.what = 8;
					message.obj = jt.getString("data");
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
