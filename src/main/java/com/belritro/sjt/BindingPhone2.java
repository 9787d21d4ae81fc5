/*
 * Second step of phone binding: shows the number passed in from BindingPhone, runs a 60-second
 * countdown before a code can be requested again, and submits the entered code for verification.
 * codeHandler takes the resend reply and either restarts the countdown or restores the button.
 * handler takes the verification reply and, on "1", returns result code 1 and closes. The resend
 * listener, the countdown and codeHandler share getPW and recLen; the countdown restores the
 * listener when it reaches zero.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.util.HttpConn;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhone2 extends Activity {
	private HttpConn httpget = new HttpConn();
	private EditText ed_code;
	private Button getPW;
	private Dialog pBar;
	private String name;
	/**
	 * Seconds left before another code can be requested; the countdown resets it to 60 when it
	 * runs out.
	 */
	private int recLen = 60;

	/**
	 * Receives the verification result string from the confirm thread, or null when the reply
	 * could not be parsed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pBar.dismiss();
			if ("1".equals(msg.obj)) {
				Toast.makeText(BindingPhone2.this, "手机绑定成功",
						Toast.LENGTH_SHORT).show();
				// BindingPhone reads result code 1 in its onActivityResult and finishes as well.
				setResult(1);
				BindingPhone2.this.finish();
			} else {
				Toast.makeText(BindingPhone2.this, "输入的验证码有误，手机绑定失败",
						Toast.LENGTH_SHORT).show();
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Handles the reply to a resend request started by onClickListener.
	 */
	Handler codeHandler = new Handler() { // 获取验证码
		@Override
		public void handleMessage(Message msg) {
			pBar.dismiss();
			JSONObject json;
			try {
				json = new JSONObject(msg.obj.toString());
				String result = json.getString("result");
				if ("1".equals(result)) { // 发送验证码成功
					Toast.makeText(getApplicationContext(), "获取验证码成功",
							Toast.LENGTH_SHORT).show();
					// A new code was sent, so a new countdown begins; the listener stays cleared
					// until it ends.
					sendtime();
				} else {// 发送验证码失败
					Toast.makeText(getApplicationContext(), "获取验证码失败",
							Toast.LENGTH_SHORT).show();
					// Restoring the listener on failure or a parse error lets the user try again
					// at once.
					getPW.setOnClickListener(onClickListener);
				}
			} catch (JSONException e) {
				getPW.setOnClickListener(onClickListener);

				e.printStackTrace();
			}

			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_phone2);
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		// Starts the countdown for the code BindingPhone already sent; the first tick comes one
		// second later, after initLayout in this same call has assigned getPW.
		sendtime();
		ed_code = (EditText) findViewById(R.id.ed_phone);
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Member id read from the "username" preference key and sent as MemID and mid.
		name = preference.getString("username", "");
		initLayout();

	}

	private void initLayout() {
		String phone = getIntent().getStringExtra("phonenum");
		TextView tv = (TextView) findViewById(R.id.text);
		tv.setText(phone);
		getPW = (Button) findViewById(R.id.getPW);
		getPW.setOnClickListener(onClickListener);
		Button confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(ed_code.getText().toString().equals(""))) {
					pBar.show();
					new Thread() {
						@Override
						public void run() {
							// type=24 checks the entered key against the code sent to this number
							// for this member.
							StringBuffer result = httpget
									.getArray2("/Api/CheckInfo.ashx?type=24&mobile="
											+ getIntent().getStringExtra(
													"phonenum")
											+ "&MemID="
											+ name
											+ "&key="
											+ ed_code.getText().toString());// 短信验证码验证信息
							Message msg = Message.obtain();

							try {
								JSONObject json = new JSONObject(result.toString());
								// If parsing fails obj stays null, which the handler treats as a
								// failed verification.
								msg.obj = json.getString("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							handler.sendMessage(msg);
						}
					}.start();
				} else {
					Toast.makeText(getApplicationContext(), "请输入验证码",
							Toast.LENGTH_SHORT).show();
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
				View popupwindow = inflater.inflate(
						R.layout.window_short, null);
				final PopupWindow pop = new PopupWindow(popupwindow,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				pop.setBackgroundDrawable(new BitmapDrawable()); // 设置背景透明
				pop.setFocusable(true);// 允许点击其他区域让弹窗消失

				Rect frame = new Rect();
				getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				int padding = (int) (50 * getResources()
						.getDisplayMetrics().density - 5);
				int screenWidth = getWindowManager().getDefaultDisplay()
						.getWidth();
				LinearLayout menu = (LinearLayout) popupwindow
						.findViewById(R.id.linearLayout);
				menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int menuWidth = menu.getMeasuredWidth();
				pop.showAtLocation(
						(View) findViewById(R.id.mall_setting), Gravity.TOP,
						(screenWidth - menuWidth) / 2, frame.top + padding);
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
						boolean islogin = preferences.getBoolean(
								"islogin", false);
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
				LinearLayout menu3 = (LinearLayout) popupwindow
						.findViewById(R.id.menu3);
				menu3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						boolean islogin = preferences.getBoolean(
								"islogin", false);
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
	}

	/**
	 * Resend action: clears itself from getPW so the button can't fire twice, then sends the same
	 * type=21 request as BindingPhone, replying through codeHandler.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			pBar.show();
			getPW.setOnClickListener(null);
			new Thread() {
				@Override
				public void run() {
					StringBuffer result = httpget
							.getArray2("/Api/CheckInfo.ashx?type=21&mobile="
									+ getIntent().getStringExtra("phonenum")
									+ "&mid=" + name);// 获取验证码
					Message msg = Message.obtain();
					msg.obj = result.toString();
					codeHandler.sendMessage(msg);
				}
			}.start();
		}
	};

	// 验证码重新获取倒计时
	private void sendtime() {
		// A new Timer is created for each call and stops itself when the count runs out.
		if (recLen > 0) {
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Blocks taps on every tick; setOnClickListener later makes the view clickable
					// again.
					BindingPhone2.this.getPW.setClickable(false);
					BindingPhone2.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Tick n shows 60 − n seconds, so tick 60 shows "0秒后可再次获取" and tick 61
							// resets the button.
							if (recLen < 1) {
								getPW.setText("再次获取 ");
								timer.cancel();
								recLen = 60;
								// Reattaching the listener also makes getPW clickable again, so a
								// new code can be requested.
								getPW.setOnClickListener(onClickListener);
							} else {
								recLen = (recLen - 1);
								getPW.setText(recLen
										+ "秒后可再次获取");
							}
						}
					});
				}
			};
			// First run after one second, then once per second, until the tick that finds recLen
			// below 1.
			timer.schedule(task, 1000, 1000);
		}
	}
}
