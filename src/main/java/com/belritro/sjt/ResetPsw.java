/*
 * Sets a new login password for the account whose login id arrives as the Intent extra "name". The
 * commit button checks the two fields in order: not empty, 6 to 20 characters, not a substring of
 * judgeNumber, and both the same. Only then does commit POST the change on a worker thread.
 * handler shows the outcome and opens UserLogin on success. The "more" button opens a popup menu
 * of four screens, and the mall and cart entries are gated on the "islogin" preference.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.util.HttpConn;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPsw extends Activity {

	private HttpConn http = new HttpConn();
	private String psw;
	private String psw_again;
	/**
	 * A password counts as too simple when it occurs anywhere inside this string, e.g. "123456" or
	 * "password".
	 */
	private String judgeNumber = "123456123456789111111520131412345678123123password";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpsw);
		initLayout();
	}

	private void initLayout() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.more)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						LayoutInflater inflater = LayoutInflater
								.from(getApplicationContext());
						View inflate = inflater.inflate(
								R.layout.window_short, null);
						PopupWindow mPopupWindow = new PopupWindow(inflate,
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT);
						// A background drawable plus focus lets the popup close on an outside
						// touch or the back key.
						mPopupWindow
								.setBackgroundDrawable(new BitmapDrawable());
						mPopupWindow.setFocusable(true);
						Rect frame = new Rect();
						getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(frame);
						float density = getResources().getDisplayMetrics().density;
						// Vertical offset below the visible frame's top: at density 2 this is
						// 50*2-5 = 95 px.
						int height = (int) ((50 * density) - 5);
						int screenWidth = getWindowManager()
								.getDefaultDisplay().getWidth();
// The inflated view has not been laid out yet, so it is measured here to get a real width for
// centring.
inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

						int width = ((LinearLayout) inflate
								.findViewById(R.id.linearLayout))
								.getMeasuredWidth();

						mPopupWindow.showAtLocation(
								(View) findViewById(R.id.user_login), Gravity.TOP,
								(screenWidth - width) / 2, frame.top + height);
						inflate.findViewById(R.id.menu1)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(
												getApplicationContext(),
												MainActivity.class));
										finish();
									}
								});
						inflate.findViewById(R.id.menu2)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Logged-out users are sent to UserLogin with a "mall"
										// extra instead of the mall; this screen is closed either
										// way.
										boolean islogin = PreferenceManager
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
						inflate.findViewById(R.id.menu3)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Same gate as the mall entry, but the extra is "cart" and
										// the target is CartActivity2.
										boolean islogin = PreferenceManager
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
						inflate.findViewById(R.id.menu4)
								.setOnClickListener(new View.OnClickListener() {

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
		findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				psw = ((TextView) findViewById(R.id.psw)).getText().toString();
				psw_again = ((TextView) findViewById(R.id.psw_again)).getText()
						.toString();
				
				// Computed before the empty check, but an empty password never reaches the judge
				// branch because the empty test comes first.
				boolean judge = judgeNumber.contains(psw);
				
				if ("".equals(psw) || "".equals(psw_again)) {
					Toast.makeText(getApplicationContext(), "新密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (psw.length() > 20 || psw.length() < 6
						|| psw_again.length() > 20 || psw_again.length() < 6) {
					Toast.makeText(getApplicationContext(), "请输入6-20位密码",
							Toast.LENGTH_SHORT).show();
				} else if (judge) {
					Toast.makeText(getApplicationContext(), "密码过于简单,请重试",
							Toast.LENGTH_SHORT).show();
				} else if (!psw.equals(psw_again)) {
					Toast.makeText(getApplicationContext(), "两次输入密码不一致",
							Toast.LENGTH_SHORT).show();
				} else {
					commit();
				}
			}
		});
	}

	/**
	 * The old password is sent as the fixed value "cancelold", and the login id and new password
	 * are URI-encoded.
	 */
	protected void commit() {
		new Thread() {
			public void run() {
				StringBuffer result = http
						.postArray("/api/updateloginpwd", "MemLoginID="
								+ Uri.encode(getIntent().getStringExtra("name"))
								+ "&oldPwd=cancelold&newPwd="+Uri.encode(psw));
				Message msg = Message.obtain();
				try {
					JSONObject ob = new JSONObject(result.toString());
					msg.obj = ob.getString("return");
					msg.what = 1;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// The server's "return" field is compared as text; any value other than "200"
				// shows the failure toast.
				if ("200".equals(msg.obj)) {
					Toast.makeText(getApplicationContext(), "密码修改成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(),
							UserLogin.class);
					startActivity(intent);
					ResetPsw.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "密码修改失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
