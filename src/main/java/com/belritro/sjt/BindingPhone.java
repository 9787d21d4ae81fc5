/*
 * Lets a signed-in member enter a mobile number and have the server send a verification code to
 * it, then hands the number to BindingPhone2 for the code step. On start, getInfo loads the
 * account on a worker thread, and the handler shows any bound number as a hint. A confirm tap
 * checks the number's format, then sends the code request on another thread. That reply also comes
 * back through the same handler, using what 2. When the next screen returns result code 1, this
 * screen returns the same code and closes, so both screens leave together after a successful
 * binding.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.util.HttpConn;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhone extends Activity {
	private HttpConn httpget = new HttpConn();
	private Dialog pBar;
	private EditText ed_phone;
	private Button but_confirm;
	/**
	 * Member name read from the "name" preference key; it is sent as the mid parameter of the
	 * send-code request.
	 */
	private String name;

	/**
	 * Both worker threads post here, so all view changes happen on the main thread; what 1 carries
	 * a JSONObject or null, and what 2 carries the raw response text.
	 */
	Handler handler = new Handler() { //1.获取用户信息 2.发送验证码结果
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null object means getInfo's request or parsing failed, so the hint and button
				// keep their layout defaults.
				if (msg.obj != null) {
					JSONObject js = (JSONObject) msg.obj;
					try {
						String phone = js.getString("Mobile");// 电话号码
						// An empty Mobile value is read as "no number bound yet"; any other value
						// is shown as the current binding.
						if (phone.equals("") || phone == null) {
							ed_phone.setHint("请绑定手机号");
							but_confirm.setText("确认绑定");
						} else {
							ed_phone.setHint("已绑定" + phone);
							but_confirm.setText("修改绑定");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			case 2:
				pBar.dismiss();
				JSONObject json;
				try {
					// msg.obj holds the response text from the send-code thread and is parsed here
					// for its "result" field.
					json = new JSONObject(msg.obj.toString());
					String result = json.getString("result");
					if ("1".equals(result)) { // 发送验证码成功
						Intent intent = new Intent(BindingPhone.this,
								BindingPhone2.class);
						// The number travels as an extra so the next screen can display it and
						// reuse it for resend and verification.
						intent.putExtra("phonenum", ed_phone.getText()
								.toString());
						// Request code 0; the outcome is handled in onActivityResult by result
						// code only.
						startActivityForResult(intent, 0);
					} else {// 发送验证码失败

						Toast.makeText(getApplicationContext(), "发送验证码失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_phone);
		// Progress dialog shown while the send-code request runs; the what 2 branch dismisses it.
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		but_confirm = (Button) findViewById(R.id.confirm);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		name = preferences.getString("name", "");
		but_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ed_phone.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请填写手机号码",
							Toast.LENGTH_SHORT).show();
				} else {
					// Runs only after the empty check, so the empty case gets its own toast
					// instead of the format message.
					if (isMobileNO(ed_phone.getText().toString())) { // 电话号码正确
						// Clearing the listener stops further taps from starting a second send
						// while this request is running.
						but_confirm.setOnClickListener(null);
						pBar.show();
						new Thread() {
							@Override
							public void run() {
								// type=21 asks the server to text a code to the entered number for
								// this member; the reply goes to the handler as what 2.
								StringBuffer result = httpget
										.getArray2("/Api/CheckInfo.ashx?type=21&mobile="
												+ ed_phone.getText().toString()
												+ "&mid=" + name);// 发送验证码
								Message msg = Message.obtain();
								msg.obj = result.toString();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						}.start();
					} else {
						Toast.makeText(getApplicationContext(), "请正确填写手机号码",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		LinearLayout more = (LinearLayout) findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LayoutInflater inflater = LayoutInflater
						.from(getApplicationContext());
				View popupwindow = inflater.inflate(R.layout.window_short, null);
				final PopupWindow pop = new PopupWindow(popupwindow,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				pop.setBackgroundDrawable(new BitmapDrawable()); // 设置背景透明
				pop.setFocusable(true);// 允许点击其他区域让弹窗消失

				Rect frame = new Rect();
				getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				// Top offset in pixels: 50dp minus 5 pixels, e.g. density 2 gives 95, added below
				// the top of the visible frame.
				int padding = (int) (50 * getResources().getDisplayMetrics().density - 5);
				int screenWidth = getWindowManager().getDefaultDisplay()
						.getWidth();
				LinearLayout menu = (LinearLayout) popupwindow
						.findViewById(R.id.linearLayout);
				// The menu is measured before it is shown, so its width is known and the popup can
				// be centred: screen 1080, menu 400 gives x 340.
				menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int menuWidth = menu.getMeasuredWidth();
				pop.showAtLocation((View) findViewById(R.id.mall_setting),
						Gravity.TOP, (screenWidth - menuWidth) / 2, frame.top
								+ padding);
				LinearLayout menu1 = (LinearLayout) popupwindow
						.findViewById(R.id.menu1);
				menu1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								MainActivity.class));
						finish();
					}
				});
				LinearLayout menu2 = (LinearLayout) popupwindow
						.findViewById(R.id.menu2);
				menu2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						// The mall and cart entries go to the login screen when the user is not
						// logged in; the extra tells it which destination was asked for.
						boolean islogin = preferences.getBoolean("islogin",
								false);
						if (islogin) {
							startActivity(new Intent(getApplicationContext(),
									MallActivity.class));
						} else {
							Intent intent = new Intent(getApplicationContext(),
									UserLogin.class);
							intent.putExtra("mall", "");
							startActivity(intent);
						}
						finish();
					}
				});
				LinearLayout menu3 = (LinearLayout) popupwindow
						.findViewById(R.id.menu3);
				menu3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						boolean islogin = preferences.getBoolean("islogin",
								false);
						if (islogin) {
							startActivity(new Intent(getApplicationContext(),
									CartActivity2.class));
						} else {
							Intent intent = new Intent(getApplicationContext(),
									UserLogin.class);
							intent.putExtra("cart", "");
							startActivity(intent);
						}
						finish();
					}
				});
				LinearLayout menu4 = (LinearLayout) popupwindow
						.findViewById(R.id.menu4);
				menu4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								CatalogueActivity.class));
						finish();
					}
				});

			}
		});
		// Called after the views are bound, because the what 1 branch writes to ed_phone and
		// but_confirm.
		getInfo();

	}

	// 验证手机号码
	public static boolean isMobileNO(String mobiles) {
		// Eleven digits with a leading 1 and a second digit of 3, 4, 5, 7 or 8: "13800000000"
		// passes, and "12800000000" or a ten-digit string fails.
		Pattern p = Pattern.compile("[1][34578]\\d{9}"); // 验证手机号
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	// 验证邮箱
	public static boolean isEmailNO(String email) {
		Pattern p = Pattern
				.compile("^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$"); // 验证邮箱
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public void getInfo() { // 获取用户信息
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Credentials are read again on each call rather than taken from the field, so the latest
		// stored values are used.
		final String name = preferences.getString("name", "");
		final String pwd = preferences.getString("pwd", "");
		final int memberSource = preferences.getInt("memberSource", 0);
		new Thread() {
			public void run() {
				// 获取服务器数据
				Message msg = Message.obtain();
				try {
					// POSTs to the account path with the URL-encoded name and member source in the
					// query, and the encoded password in the body.
					StringBuffer result = httpget.postArray("/api/account/"
							+ URLEncoder.encode(name, "utf-8")
							+ "?MemberSource=" + memberSource, "Pwd=" + URLEncoder.encode(pwd, "utf-8"));
					JSONObject jb = new JSONObject(result.toString());
					JSONObject jb2 = jb.getJSONObject("AccoutInfo"); // 用户信息
					msg.obj = jb2;
				} catch (JSONException e1) {
					// On either exception obj is left null, and what 1 is still posted, so the
					// handler simply skips the update.
					msg.obj = null;
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// BindingPhone2 sets 1 after a successful verification; forwarding it lets this screen's
		// caller see the binding succeeded too.
		if (resultCode == 1) { // 当结果码为1时表示已经绑定成功
			setResult(1);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
