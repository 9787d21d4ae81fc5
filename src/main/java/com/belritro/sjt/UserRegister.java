/*
 * Drives a registration screen: it validates the form, then chains server calls on worker threads
 * whose results come back to one Handler keyed by message code. A register click runs exists()
 * (code 1). An unused name leads to register(), which checks the verification code (code 5), and a
 * match leads to postRegistration() (code 2), which saves login state on success. The send-code
 * button runs a phone check (code 6), then send() (code 4) and the sendtime() countdown. Fields
 * name, pwd, phone and key are filled on the UI thread before each chain starts and are read by
 * the worker threads.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.util.HttpConn;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserRegister extends Activity {

	private EditText name_edit, phone_num, key_edit;

	private String name, pwd, phone, key;

	private Button register;

	private TextView send, getCode;

	private HttpConn httpget = new HttpConn();

	/**
	 * check records whether the user name passed validation on the last register click;
	 * phone_exists is set by handler code 6 and gates send().
	 */
	private Boolean check = true, phone_exists = false;

	/**
	 * A password that appears anywhere inside this string is rejected as too simple; for example
	 * "123456" and "password" are substrings, so both fail at the register click.
	 */
	private String judgeNumber = "123456123456789111111520131412345678123123password";

	/**
	 * Guards the send-code button: it is cleared on the first tap so repeat taps do nothing, and
	 * set back to true when the phone is already bound, the number is invalid, or the 60-second
	 * countdown ends.
	 */
	private boolean sendMessage = true;

	/**
	 * dialog is the no-network prompt; pBar is the non-cancelable progress dialog shown while
	 * registration calls run.
	 */
	private Dialog dialog, pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_register);
		initLayout();

		getNetwork();
	}

	/**
	 * Three outcomes: with no active network, a dialog appears whose OK button dismisses it and
	 * calls onResume, and whose other button opens system Settings; an active but unconnected
	 * network only shows a toast; a connected network does nothing.
	 */
	private void getNetwork() {
		// 判断网络是否可用
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			if (mNetworkInfo.isConnected()) {

			} else {
				Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
			}
		} else {
			dialog = new Dialog(UserRegister.this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);

			dialog.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onResume();
				}
			});

			dialog.findViewById(R.id.no).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});

			dialog.show();
		}
	}

	public void initLayout() {
		// 用户注册
		register = (Button) findViewById(R.id.register);

		// Built once here and reused by every registration step; the handler's result branches
		// dismiss it before showing the outcome.
		pBar = new Dialog(UserRegister.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);

		// 返回上一页
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 弹出菜单
		findViewById(R.id.more).setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_short, null);
				final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				// The popup sits 50 dp minus 5 px below the top of the visible frame; at density
				// 2.0 that is 95 px.
				int yOffset = (int) (50 * getResources().getDisplayMetrics().density - 5);
				int width = getWindowManager().getDefaultDisplay().getWidth();
				// Measuring with UNSPECIFIED lets the popup report its natural width, which is
				// used to center it: on a 1080 px display with a 400 px menu the x offset is
				// (1080-400)/2 = 340.
				contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int windowWidth = contentView.findViewById(R.id.linearLayout).getMeasuredWidth();
				popupWindow.showAtLocation((View) findViewById(R.id.user_register), Gravity.TOP, (width - windowWidth) / 2,
						frame.top + yOffset);

				contentView.findViewById(R.id.menu1).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(), MainActivity.class));
						finish();
					}
				});

				contentView.findViewById(R.id.menu2).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logged-in users go straight to MallActivity; others go to UserLogin with
						// a "mall" extra, and this screen finishes either way.
						boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
								.getBoolean("islogin", false);
						if (islogin) {
							startActivity(new Intent(getApplicationContext(), MallActivity.class));
						} else {
							Intent intent = new Intent(getApplicationContext(), UserLogin.class);
							intent.putExtra("mall", "");
							startActivity(intent);
						}
						finish();
					}
				});

				contentView.findViewById(R.id.menu3).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same login test as menu2, but the target is CartActivity2 and the extra
						// passed to UserLogin is "cart".
						boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
								.getBoolean("islogin", false);
						if (islogin) {
							startActivity(new Intent(getApplicationContext(), CartActivity2.class));
						} else {
							Intent intent = new Intent(getApplicationContext(), UserLogin.class);
							intent.putExtra("cart", "");
							startActivity(intent);
						}
						finish();
					}
				});

				contentView.findViewById(R.id.menu4).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(), CatalogueActivity.class));
						finish();
					}
				});

			}

		});

		// 用户协议
		findViewById(R.id.agreement).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), UserAgreement.class));
			}
		});

		phone_num = (EditText) findViewById(R.id.phone_num);
		key_edit = (EditText) findViewById(R.id.check);

		// 用户注册
		register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Fields are looked up on every click; name_edit is kept in a field because
				// handler code 2 reads it again after success.
				name_edit = (EditText) findViewById(R.id.name);
				EditText pwd_edit = (EditText) findViewById(R.id.pwd);
				EditText sure_edit = (EditText) findViewById(R.id.sure);

				name = name_edit.getText().toString();

				// Name rules in order: not empty and no spaces, length 4 to 12, no special
				// characters. The first failing rule shows its toast and sets check false, so no
				// password or phone checks run; "ab" fails the length rule.
				if ("".equals(name) || name.indexOf(" ") != -1) {
					Toast.makeText(getApplicationContext(), "用户名不能为空或包含空格", Toast.LENGTH_SHORT).show();
					check = false;
				} else if (name.length() < 4 || name.length() > 12) {
					Toast.makeText(getApplicationContext(), "请输入长度4到12位用户名", Toast.LENGTH_SHORT).show();
					check = false;
				} else if (UserRegister.hasSpecialCharacter(name)) {
					Toast.makeText(getApplicationContext(), "用户名不能包含特殊字符", Toast.LENGTH_SHORT).show();
					check = false;
				} else {
					check = true;
					name = name_edit.getText().toString().trim();
				}

				pwd = pwd_edit.getText().toString();
				String sure = sure_edit.getText().toString();
				phone = phone_num.getText().toString();
				key = key_edit.getText().toString();

				boolean judge = judgeNumber.contains(pwd);

				if (check) {
					// Checks run in this order and stop at the first failure: length 6 to 20, no
					// spaces or special characters, not a substring of judgeNumber, equal to the
					// confirmation, phone present and valid per BindingPhone.isMobileNO, then code
					// present.
					if (pwd.length() < 6 || pwd.length() > 20) {
						Toast.makeText(getApplicationContext(), "密码长度不能小于6或者大于20", Toast.LENGTH_SHORT).show();
					} else if (pwd.indexOf(" ") != -1 || hasSpecialCharacter(pwd)) {
						Toast.makeText(getApplicationContext(), "密码不能包含空格或者特殊字符", Toast.LENGTH_SHORT).show();
					} else if (judge) {
						Toast.makeText(getApplicationContext(), "密码过于简单,请重试", Toast.LENGTH_SHORT).show();
					} else if (!pwd.equals(sure)) {
						Toast.makeText(getApplicationContext(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
					} else if ("".equals(phone)) {
						Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
					} else if (!BindingPhone.isMobileNO(phone)) {
						Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					} else if ("".equals(key)) {
						Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
					} else {
						// The dialog is non-cancelable and the button is disabled, so a second tap
						// cannot start another chain; the handler's failure branches re-enable the
						// button.
						pBar.show();
						pBar.setCancelable(false);
						register.setEnabled(false);
						exists();
					}
				}
			}
		});

		// 发送验证码
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared before the thread starts, so taps made while the phone check
				// is in flight are ignored.
				if (sendMessage) {
					sendMessage = false;
					phone = ((TextView) findViewById(R.id.phone_num)).getText().toString();
					new Thread() {
						public void run() {
							// The phone check (type=1) sends a fixed memloginid; the raw response
							// text goes to handler code 6.
							StringBuffer buffer = httpget.getArray2("/Api/CheckInfo.ashx?type=1&mobile=" + phone
									+ "&memloginid=aaa");
							Message mes = Message.obtain();
							mes.obj = buffer.toString();
							mes.what = 6;
							handler.sendMessage(mes);
						}
					}.start();
				}
			}
		});
	}

	// 判断是否包含特殊字符
	public static boolean hasSpecialCharacter(String str) {
		// The character class holds ASCII and full-width punctuation plus whitespace. find()
		// succeeds if any single character matches, so "ab!c" is rejected, while letters, digits,
		// underscore and ASCII hyphen pass.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\s]+";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}

	// 验证用户名是否存在
	public void exists() {
		// Posts code 1 with the "return" field of the JSON reply, or code 3 if the request or JSON
		// parsing throws.
		new Thread() {
			public void run() {
				Message mes = Message.obtain();
				try {
					StringBuffer buffer = httpget.getArray("/api/account/userexist/" + name);
					JSONObject jsonmessage = new JSONObject(buffer.toString());
					String msg = jsonmessage.getString("return");
					mes.obj = msg;
					mes.what = 1;
				} catch (Exception e) {
					mes.what = 3;
					e.printStackTrace();
				}

				handler.sendMessage(mes);
			}
		}.start();
	}

	/**
	 * Seconds left in the resend countdown; sendtime() decrements it and resets it to 60 when it
	 * reaches zero.
	 */
	private int recLen = 60;

	/**
	 * Schedules a tick every 1000 ms after a 1000 ms delay. Each tick posts to the UI thread,
	 * which counts 60 down to 0 over 60 ticks; on the 61st tick it shows the retry text, cancels
	 * the timer, resets recLen and re-enables sending.
	 */
	private void sendtime() {
		if (recLen > 0) {
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					getCode = (TextView) findViewById(R.id.send);
					getCode.setClickable(false);
					runOnUiThread(new Runnable() { 
						public void run() {
							if (recLen < 1) {
								getCode.setText("再次获取 ");
								timer.cancel();
								recLen = 60;
								getCode.setClickable(true);
								sendMessage = true;
							} else {
								recLen--;
								getCode.setText(recLen + "秒后可再次获取");
							}
						}
					});

				}
			};
			timer.schedule(task, 1000, 1000);
		}
	}

	/**
	 * All worker threads report here by what code: 1 name check, 2 registration post, 3 exception
	 * in either of those, 4 code sent, 5 code verified, 6 phone check.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				pBar.dismiss();
				String data = (String) msg.obj;
				// Only the literal strings "true" and "false" are acted on; "false" means the name
				// is free and continues to register().
				if (data.equals("true")) {
					register.setEnabled(true);
					Toast.makeText(UserRegister.this, "用户已存在", Toast.LENGTH_SHORT).show();
				} else if (data.equals("false")) {
					register();
				}
				break;

			case 2:
				pBar.dismiss();
				String string = (String) msg.obj;
				// Server reply "202" means success. The trimmed name, the raw name field text, the
				// password and islogin=true are committed before MallActivity opens.
				if (string.equals("202")) {

					Toast.makeText(UserRegister.this, "注册成功", Toast.LENGTH_SHORT).show();

					// 保存已登录用户信息
					SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					Editor editor = share.edit();
					editor.putString("name", name);
					editor.putString("username", name_edit.getText().toString());
					editor.putString("pwd", pwd);
					editor.putBoolean("islogin", true);
					editor.commit();

					startActivity(new Intent(getApplicationContext(), MallActivity.class));
					finish();
				} else {
					register.setEnabled(true);
					pBar.dismiss();
					Toast.makeText(UserRegister.this, "注册失败", Toast.LENGTH_SHORT).show();
				}
				break;

			case 3:
				register.setEnabled(true);
				pBar.dismiss();
				Toast.makeText(UserRegister.this, "注册失败", Toast.LENGTH_SHORT).show();
				break;

			case 4:
				// Any reply other than "1" is reported as a send failure; the countdown has
				// already started in send().
				if (!msg.obj.equals("1")) {
					Toast.makeText(UserRegister.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
				break;

			case 5:
				pBar.dismiss();
				String getString = (String) msg.obj;
				if (getString.equals("1")) {
					postRegistration();
				} else {
					register.setEnabled(true);
					Toast.makeText(UserRegister.this, "验证码输入有误", Toast.LENGTH_SHORT).show();
				}

				break;

			case 6:
				String getMessage = (String) msg.obj;
				// "0" means the number is already bound, so sending is allowed again; any other
				// reply proceeds to send().
				if (getMessage.equals("0")) {
					phone_exists = false;
					Toast.makeText(UserRegister.this, "该手机号已被绑定", Toast.LENGTH_SHORT).show();
					sendMessage = true;
				} else {
					phone_exists = true;
					send();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Called from handler code 6 after phone_exists is set true. It re-validates the number and,
	 * if valid, requests the code (type=2) and starts the countdown from the worker thread before
	 * posting code 4.
	 */
	protected void send() {
		if (phone_exists) {
			if (BindingPhone.isMobileNO(phone) && !"".equals(phone)) {
				new Thread() {
					public void run() {
						StringBuffer buffer = httpget.getArray2("/Api/CheckInfo.ashx?type=2&mobile=" + phone);
						sendtime();
						Message mes = Message.obtain();
						mes.obj = buffer.toString();
						mes.what = 4;
						handler.sendMessage(mes);
					}
				}.start();
			} else {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				sendMessage = true;
			}
		} else {
			Toast.makeText(this, "该手机号已绑定", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The agreement box must be ticked; if not, the button is re-enabled and nothing is sent.
	 * Otherwise it verifies key against phone and name (type=3) and posts code 5. The local
	 * CheckBox named check hides the Boolean field of the same name.
	 */
	public void register() {
		CheckBox check = (CheckBox) findViewById(R.id.checkBox);
		if (check.isChecked()) {
			pBar.show();
			new Thread() {
				public void run() {
					StringBuffer buffer = httpget.getArray2("/Api/CheckInfo.ashx?type=3&key=" + key + "&mobile=" + phone
							+ "&memloginid=" + name);
					Message mes = Message.obtain();
					mes.obj = buffer.toString();
					mes.what = 5;
					handler.sendMessage(mes);
				}
			}.start();
		} else {
			register.setEnabled(true);
			Toast.makeText(this, "请阅读用户注册协议", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts name, password and phone as form fields; the reply's "return" value goes to code 2, an
	 * exception to code 3.
	 */
	protected void postRegistration() {
		pBar.show();
		new Thread() {
			public void run() {
				Message mes = Message.obtain();
				try {
					StringBuffer buffer = httpget.postArray("/api/account/Regist", "MemLoginID=" + name + "&Pwd=" + pwd
							+ "&mobile=" + phone);
					JSONObject json = new JSONObject(buffer.toString());
					String msg = json.getString("return");
					mes.obj = msg;
					mes.what = 2;
				} catch (Exception e) {
					mes.what = 3;
					e.printStackTrace();
				}
				handler.sendMessage(mes);
			}
		}.start();
	}
}
