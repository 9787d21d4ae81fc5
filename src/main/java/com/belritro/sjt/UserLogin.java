/*
 * Signs a member in against the account API and routes them onward afterwards. The login button
 * starts a worker thread that posts the credentials, checks the "return" code, then posts again to
 * the per-account endpoint. Failures and the password-change case reach the UI thread as handler
 * messages 1 to 3, while the success path writes default SharedPreferences from the worker. A
 * second worker fetches the account info and hands "PayPwd" to payPwdHandler, which stores it
 * under "PayPW". onResume rechecks connectivity on every resume, and a "more" popup offers
 * navigation to other screens.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.util.HttpConn;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogin extends Activity {

	/**
	 * dialog holds the no-network prompt built in getNetwork; pBar is the progress dialog shown
	 * during a login attempt and dismissed by each case of handler.
	 */
	private Dialog dialog,pBar;
	/**
	 * Shared by the login thread and getUserInfo's thread; both call postArray with a path and a
	 * form-encoded body and parse the returned buffer as JSON.
	 */
	private HttpConn httpget = new HttpConn();
	/**
	 * Holds the last fetched pay password; reset to empty when the account info cannot be read.
	 */
	private String PayPW = "";
	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the UI
	 * thread. Case 1 means a return code outside 200 to 203, case 2 a JSON error while reading the
	 * responses, case 3 a second response that carries an "ErroeMessage" key.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pBar.dismiss();
				Toast.makeText(UserLogin.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				pBar.dismiss();
				Toast.makeText(UserLogin.this, "服务器故障", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				pBar.dismiss();
				// Stores the typed password before showing the popup; this path does not set
				// "islogin".
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext())
						.edit();
				editor.putString("pwd",
						((EditText) findViewById(R.id.pwd)).getText()
								.toString());

				editor.commit();
				
				// setUpPwdPopup gives this popup its size, content and confirm handler before it
				// is shown centred over the login layout.
				PopupWindow popupWindow= new PopupWindow(UserLogin.this
						.getApplicationContext());
				View pwView = LayoutInflater
						.from(UserLogin.this
								.getApplicationContext())
						.inflate(
								R.layout.popwindows_login,
								null);
				setUpPwdPopup(popupWindow, pwView);
				popupWindow.showAtLocation(
						(View) findViewById(R.id.user_login),
						Gravity.CENTER, 0, 0);
				// Dims the window to half opacity while the popup is up; the dismiss listener
				// below restores it to 1.
				backgroundAlpha(0.5f);
				popupWindow
						.setOnDismissListener(new OnDismissListener() {

							@Override
							public void onDismiss() {
								// popupWindow销毁时让背景透明度变回1f
								backgroundAlpha(1f);
							}
						});
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Receives getUserInfo's result on the UI thread: what 0 means "AccoutInfo" could not be read,
	 * and what 1 carries that object in msg.obj.
	 */
	Handler payPwdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Stores an empty "PayPW" so that no value saved for an earlier account is left
				// behind.
				PayPW = "";
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).edit();
				editor.putString("PayPW", PayPW);
				editor.commit();
				break;
			case 1:
				JSONObject jObject = (JSONObject) msg.obj;
				try {
					// If "PayPwd" is absent, getString throws and the empty string is stored
					// instead.
					PayPW = jObject.getString("PayPwd");
				} catch (JSONException e) {
					PayPW = "";
					e.printStackTrace();
				}
				editor = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).edit();
				editor.putString("PayPW", PayPW);
				editor.commit();
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin);
		// Built once and reused for every login attempt.
		pBar=new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		initLayout();
	}
	@Override
	protected void onResume() {
		// Runs on every resume, including the return from the system settings screen, so
		// connectivity is checked again after the user changes it.
		getNetwork();
		super.onResume();
	}
	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// An active network that is not connected gets only a toast; no active network at all gets
		// a dialog with retry and settings buttons.
		if (mNetworkInfo != null) {
			if (!mNetworkInfo.isConnected()) {
				Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
			}
		} else {
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.findViewById(R.id.ok)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							// Calling onResume directly reruns the check; if there is still no
							// network, a new dialog replaces the one in the field.
							onResume();
						}
					});
			dialog.findViewById(R.id.no)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							startActivity(intent);
						}
					});
			dialog.show();
		}
	}
	public void initLayout() {
		findViewById(R.id.back)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// Builds a new dropdown menu each time "more" is tapped.
		findViewById(R.id.more)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						View contextView = LayoutInflater
								.from(getApplicationContext()).inflate(
										R.layout.window_short, null);
						final PopupWindow popupWindow = new PopupWindow(
								contextView, LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						// 点击空白处时，隐藏掉pop窗口
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						// Focusable, together with the background drawable, lets a touch outside
						// or the back key close the popup.
						popupWindow.setFocusable(true);
						Rect frame = new Rect();
						getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(frame);
						// Places the popup 50dp minus 5 pixels below the top of the visible frame.
						// For example, density 2.0 gives yOffset 95, so with frame.top 50 the
						// popup appears at y 145.
						int yOffset = (int) (50 * getResources()
								.getDisplayMetrics().density) - 5;
						int screenWidth = getWindowManager().getDefaultDisplay()
								.getWidth();
						// Measuring with UNSPECIFIED specs gives the menu its natural width before
						// it is attached, so the centring has a real number to use. For example,
						// screen 1080 and menu 400 give x = 340.
						contextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
						int popupWidth = ((LinearLayout) contextView
								.findViewById(R.id.linearLayout))
								.getMeasuredWidth();
						popupWindow.showAtLocation(
								(View) findViewById(R.id.user_login), Gravity.TOP
										| Gravity.NO_GRAVITY, (screenWidth - popupWidth) / 2,
								frame.top + yOffset);
						contextView.findViewById(R.id.menu1)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(
												getApplicationContext(),
												MainActivity.class));
										finish();
									}
								});
						// The mall and cart entries go straight there when "islogin" is true.
						// Otherwise they reopen this screen with a "mall" or "cart" extra, and the
						// success path checks that extra to forward the user after login.
						contextView.findViewById(R.id.menu2)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										boolean islogin = PreferenceManager
												.getDefaultSharedPreferences(
														getApplicationContext())
												.getBoolean("islogin", false);
										if (islogin) {
											startActivity(new Intent(
													getApplicationContext(),
													MallActivity.class));
										} else {
											Intent intent = new Intent(getApplicationContext(),UserLogin.class);
											intent.putExtra("mall", "");
											startActivity(intent);
										}
										finish();
									}
								});
						contextView.findViewById(R.id.menu3)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										boolean islogin = PreferenceManager
												.getDefaultSharedPreferences(
														getApplicationContext())
												.getBoolean("islogin", false);
										if (islogin) {
											startActivity(new Intent(
													getApplicationContext(),
													CartActivity2.class));
										} else {
											Intent intent = new Intent(getApplicationContext(),UserLogin.class);
											intent.putExtra("cart", "");
											startActivity(intent);
										}
										finish();
									}
								});
						contextView.findViewById(R.id.menu4)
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
		findViewById(R.id.forget).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(),
						ForgetPsw.class));
				finish();
			}
		});
		findViewById(R.id.register)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(getApplicationContext(),
								UserRegister.class));
					}
				});
		final EditText name_edit = (EditText) findViewById(R.id.name);
		final EditText pwd_edit = (EditText) findViewById(R.id.pwd);
		findViewById(R.id.login)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						final String name = name_edit.getText().toString();
						final String pwd = pwd_edit.getText().toString();
						// Both fields must be non-empty; otherwise only a toast is shown and no
						// request is sent.
						if (!name.equals("") && !pwd.equals("")) {
							pBar.show();
							new Thread() {
								public void run() {
									// Runs on a new thread, and results return to the UI through
									// the handlers. The name and password are URI-encoded into the
									// form body.
									StringBuffer result=httpget.postArray("/api/account/login", "MemLoginID="
											+ Uri.encode(name) + "&Pwd=" + Uri.encode(pwd)+"&RememberMe=true");
									try {
										// The body is parsed again for each comparison. Any
										// "return" of 200, 201, 202 or 203 counts as accepted;
										// anything else leads to case 1. A missing key or an
										// unparseable body throws and ends in case 2.
										if (!new JSONObject(result.toString())
												.getString("return").equals(
														"200")
												&& !new JSONObject(result
														.toString())
														.getString("return")
														.equals("201")
												&& !new JSONObject(result
														.toString())
														.getString("return")
														.equals("202")
												&& !new JSONObject(result
														.toString())
														.getString("return")
														.equals("203")) {
											Message message = Message.obtain();
											message.what = 1;
											handler.sendMessage(message);
										}else{
											// MemberSource from the first response picks the
											// account variant in the second request's query
											// string.
											final int source = new JSONObject(result
													.toString()).getInt("MemberSource");
											try {
												// The name goes into the path, so it is URL-encoded
												// as UTF-8.
												StringBuffer result1=httpget
														.postArray("/api/account/"
																+ URLEncoder
																		.encode(name,
																				"utf-8")
																+ "?MemberSource="
																+ source
																, "Pwd=" + Uri.encode(pwd));
												// Only the presence of "ErroeMessage" is tested. If
												// it is present, case 3 shows the password-change
												// popup. If getString throws because the key is
												// absent, the catch block below runs as the
												// successful login path.
												new JSONObject(result1.toString())
														.getString("ErroeMessage");
												Message msg = new Message();
												msg.what = 3;
												handler.sendMessage(msg);
											} catch (JSONException | UnsupportedEncodingException e) {
												// Starts the pay-password fetch on its own thread;
												// it repeats the same account request.
												getUserInfo(name, source,pwd);
												CheckBox checkBox=(CheckBox) findViewById(R.id.checkBox);
												SharedPreferences.Editor editor = PreferenceManager
														.getDefaultSharedPreferences(
																getApplicationContext())
														.edit();
												// A JSONException from these reads escapes to the
												// outer catch and gives the server-failure toast.
												editor.putString("username",
														new JSONObject(result
																.toString()).getString("MemLoginID"));
												editor.putString("name",
														new JSONObject(result
																.toString()).getString("MemLoginID"));		
												editor.putString("pwd",
														pwd);
												editor.putBoolean("islogin", true);
												editor.putInt("memberSource", new JSONObject(result.toString()).getInt("MemberSource"));
												// "autologin" follows the checkbox on each
												// successful login.
												if(checkBox.isChecked()){
													editor.putBoolean("autologin", true);
												}else{
													editor.putBoolean("autologin", false);
												}
												editor.commit();
												// The two forwards are checked independently, so
												// both run if both extras are present. setResult(3)
												// then tells a caller that started this screen for a
												// result that login succeeded.
												if (getIntent().getStringExtra("cart") != null) {
													startActivity(new Intent(
															getApplicationContext(),
															CartActivity2.class));
												}
												if (getIntent().getStringExtra("mall") != null) {
													startActivity(new Intent(
															getApplicationContext(),
															MallActivity.class));
												}
												setResult(3, getIntent());
												finish();
												e.printStackTrace();
											}
										}
									} catch (JSONException e) {
										Message message = Message.obtain();
										message.what = 2;
										handler.sendMessage(message);
										e.printStackTrace();
									}
								}
							}.start();
						} else {
							Toast.makeText(getApplicationContext(), "请输入用户名和密码",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * Posts the account request again and forwards the "AccoutInfo" JSON object to payPwdHandler.
	 */
	public void getUserInfo(final String name, final int memberSource,final String pwd) {
		new Thread() {
			public void run() {
				StringBuffer result = null;
				try {
					result = httpget
							.postArray("/api/account/"
									+ URLEncoder.encode(name, "utf-8")
									+ "?MemberSource=" + memberSource, "Pwd="
									+ Uri.encode(pwd));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Message msg = Message.obtain();
				try {
					// On a JSON error, what 0 makes the handler store an empty pay password.
					JSONObject jsonObject = new JSONObject(result.toString())
							.getJSONObject("AccoutInfo");
					msg.obj = jsonObject;
					msg.what = 1;
				} catch (JSONException e) {
					msg.obj = "";
					msg.what = 0;
					e.printStackTrace();
				}
				payPwdHandler.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * Sets up a popup created without content: wrap-content size, dismissal on an outside touch,
	 * and a confirm action that opens EditLoginPwActivity with the typed login name under request
	 * code 1.
	 */
	public void setUpPwdPopup(PopupWindow mpopup, View view) {
		mpopup.setWidth(LayoutParams.WRAP_CONTENT);
		mpopup.setHeight(LayoutParams.WRAP_CONTENT);
		mpopup.setOutsideTouchable(true);
		mpopup.setContentView(view);
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(
						getApplicationContext(),
						EditLoginPwActivity.class);
				intent.putExtra("LoginName", ((EditText) findViewById(R.id.name)).getText()
						.toString());
				startActivityForResult(intent, 1);
			}
		});
	}
	/**
	 * Changes the alpha of the whole activity window; 0.5 dims it behind a popup and 1 restores
	 * it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	  protected void onActivityResult(int requestCode, int resultCode, Intent data){
		 // Only the result code is checked, so any child that returns 1 closes this screen and
		 // starts a new login screen with empty fields.
		 if(resultCode==1){
			 finish();
			 Intent intent=new Intent(getApplicationContext(),UserLogin.class);
			 startActivity(intent);
		 }
		 super.onActivityResult(requestCode, resultCode, data);
	 }
	
}
