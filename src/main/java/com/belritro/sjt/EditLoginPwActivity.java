/*
 * Changes the login password. onCreate reads the saved name, password and member source from
 * default shared preferences, plus an optional LoginName extra, then initLayout wires the edit
 * button, the back button and a popup navigation menu. The edit button checks the input locally,
 * then starts a background thread that posts to one of two endpoints through HttpConn. Each thread
 * reports back to the main thread as a Message on handler, whose what code picks the outcome. On
 * success the new password is saved under "pwd", result code 1 is set and the screen finishes.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.util.HttpConn;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EditLoginPwActivity extends Activity {

	private EditText ed_pw,ed_pwnew,ed_pwrepeat;
	private Button but_edit;
	/**
	 * pwd is the locally stored password that the old-password field is checked against;
	 * MemberSource is the stored int as a string, "0" when absent.
	 */
	private String pwd,name,LoginName,MemberSource;
	private Dialog pBar;
	/**
	 * One HttpConn instance is shared by every request thread this screen starts.
	 */
	private HttpConn httpget = new HttpConn();
	/**
	 * Code 1 comes from Modify, with the server's "return" value in obj, or from a caught
	 * exception on the account path, with an empty obj. Code 2 means the server reported an error,
	 * and code 3 means success on the account path.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (pBar != null) {
					pBar.dismiss();
				}
				// Only an exact "200" counts as success; the empty obj set after an exception
				// falls through to the failure toast.
				if (msg.obj.toString().equals("200")) {
					SharedPreferences.Editor configInfo = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					configInfo.putString("pwd", ed_pwnew.getText().toString());
					configInfo.commit();
					Toast.makeText(getApplicationContext() ,"修改登陆密码成功",Toast.LENGTH_SHORT).show();
					// Result code 1 with the original intent tells the caller that the password
					// changed.
					setResult(1, getIntent());
					finish();
				}else {
					Toast.makeText(getApplicationContext() ,"修改登陆密码失败",Toast.LENGTH_SHORT).show();
				}

				break;
			case 2:
				Toast.makeText(getApplicationContext() ,"密码必须修改成会员卡密码",Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Same save, toast, result and finish as the success branch of case 1.
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("pwd", ed_pwnew.getText().toString()).commit();
				Toast.makeText(getApplicationContext() ,"修改登陆密码成功",Toast.LENGTH_SHORT).show();
				setResult(1, getIntent());
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editloginpw);
        ed_pw = (EditText) this.findViewById(R.id.pw);
		ed_pwnew = (EditText) this.findViewById(R.id.pwnew);
		ed_pwrepeat = (EditText) this.findViewById(R.id.pwnew_repeat);
		but_edit = (Button) findViewById(R.id.edit);
		name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
		pwd = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("pwd", "");
		// getInt defaults to 0 and is concatenated into a string, so a stored 1 becomes "1" for
		// the comparison in the click handler.
		MemberSource = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("memberSource", 0) + "";
		// Null when the extra is absent, which routes the request by the stored name instead.
		LoginName = getIntent().getStringExtra("LoginName");
		initLayout();		
	}
	
	private void initLayout() {
		but_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The old password is checked only against the locally stored value; a mismatch
				// shows the toast in the else branch.
				if (ed_pw.getText().toString().equals(pwd)) {
					// Rejects empty fields, a length outside 6 to 20, characters flagged by
					// UserRegister.hasSpecialCharacter, or any space; for example "abc12" fails on
					// length and "abc 123" fails on the space.
					if (ed_pwnew.getText().toString().equals("") || ed_pwrepeat.getText().toString().equals("")  || ed_pwnew.getText().toString().length()<6 || ed_pwnew.getText().toString().length()>20 || UserRegister.hasSpecialCharacter(ed_pwnew.getText().toString()) || ed_pwnew.getText().toString().indexOf(" ")!=-1) {
						Toast.makeText(getApplicationContext(),"新密码不能为空或输入有误", Toast.LENGTH_SHORT).show(); 
						
						}else{
							   // Only after the format checks pass must the repeat match, and then
							   // the new password must differ from the stored one.
							   if (!ed_pwnew.getText().toString().equals(ed_pwrepeat.getText().toString())) {
								Toast.makeText(getApplicationContext() ,"两次输入的密码不一致",Toast.LENGTH_SHORT).show();
								
							}else if (ed_pwnew.getText().toString().equals(pwd)) {
								Toast.makeText(getApplicationContext() ,"密码没有修改哦",Toast.LENGTH_SHORT).show();
							}else{
								// There are three routes. A LoginName extra goes to the account
								// endpoint with that name; otherwise MemberSource "1" goes there
								// with the stored name; otherwise Modify(name) is used.
								if (LoginName != null) {
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											Message msg = new Message();
											
											try {
												// The path carries the URL-encoded login name with a
												// fixed MemberSource=1 query, and the body sends
												// only Pwd, taken from the repeat field, which by
												// now equals the new password.
												StringBuffer result = httpget
														.postArray("/api/account/"
																+ URLEncoder.encode(LoginName,"utf-8") 
																+ "?MemberSource=1", "Pwd=" + URLEncoder.encode(ed_pwrepeat.getText().toString(),"utf-8"));
												JSONObject jsonObject = new JSONObject(result.toString());

												// Only the presence of the key "ErroeMessage" yields
												// code 2; any other JSON object counts as success.
												msg.what = jsonObject.has("ErroeMessage") ? 2 : 3;
											} catch (UnsupportedEncodingException | JSONException e) {
												msg.what = 1;
												msg.obj = "";
												e.printStackTrace();
											}

											handler.sendMessage(msg);
											
										}
									}).start();
							

								}else {
									if ("1".equals(MemberSource) ) {
										new Thread(new Runnable() {
											
											@Override
											public void run() {
												Message msg = new Message();
												
												try {
													StringBuffer result = httpget
															.postArray("/api/account/"
																	+ URLEncoder.encode(name,"utf-8") 
																	+ "?MemberSource=1", "Pwd=" + URLEncoder.encode(ed_pwrepeat.getText().toString(),"utf-8"));
													JSONObject jsonObject = new JSONObject(result.toString());

													// Same outcome mapping as the LoginName branch, but
													// keyed by the stored name.
													msg.what = jsonObject.has("ErroeMessage") ? 2 : 3;
												} catch (UnsupportedEncodingException | JSONException e) {
													msg.what = 1;
													msg.obj = "";
													e.printStackTrace();
												}

												handler.sendMessage(msg);
										
												
											}
										}).start();
									}else {
										// This route also sends the old password, so the server
										// verifies it as well.
										Modify(name);
									}
								   
								}
									
								}
							
						}
				}else{
					Toast.makeText(getApplicationContext() ,"旧密码输入有误" , Toast.LENGTH_SHORT).show();	
					
				}
			}
		});
		// Back closes the screen without setting a result.
		LinearLayout layout_back = (LinearLayout) findViewById(R.id.back);
		layout_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		/***********************************更多********************************************/
		LinearLayout layout_more = (LinearLayout) findViewById(R.id.more);
		layout_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The popup menu is inflated fresh on each tap of the more button.
				View view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.window_short, null);
				final PopupWindow popupWindow = new PopupWindow(view,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);

				Rect frame = new Rect();
				getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);// 将frame的值设置为Activity的DecorView的值

				// This is 50dp converted to pixels, minus 5; for example density 2 gives 95, and
				// frame.top is added so the menu sits below the status bar.
				int yOffset = (int) (50 * getResources().getDisplayMetrics().density - 5);
				int width = getWindowManager().getDefaultDisplay().getWidth();
				LinearLayout linearLayout = (LinearLayout) view
						.findViewById(R.id.linearLayout);
				// Measuring with UNSPECIFIED gives the menu's natural width before it is shown,
				// which the centring below needs.
				linearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int width_l = linearLayout.getMeasuredWidth();
				// The x offset centres the menu; for example a screen width of 1080 and a menu
				// width of 400 give (1080-400)/2 = 340.
				popupWindow.showAtLocation(
						(View) findViewById(R.id.mall_setting),
						Gravity.TOP, (width - width_l) / 2, yOffset + frame.top);
				
				LinearLayout layoutone = (LinearLayout) view
						.findViewById(R.id.menu1);
				layoutone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first item opens MainActivity and closes this screen.
						Intent intent = new Intent(getApplicationContext(),
								MainActivity.class);
						startActivity(intent);
						finish();

					}
				});
				
				
				LinearLayout layouttwo = (LinearLayout) view
						.findViewById(R.id.menu2);
				layouttwo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The "islogin" flag decides between the mall and the login screen; the
						// "mall" extra marks where the login was requested from.
						boolean status = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext())
								.getBoolean("islogin", false);
						if(status){ 
							Intent intent=new Intent(getApplicationContext(),MallActivity.class);
							startActivity(intent);	
						}else{			
							Intent intent = new Intent(getApplicationContext(),
									UserLogin.class);
							intent.putExtra("mall", "");
							startActivity(intent);
						}
						
						finish();
					}
				});
				
				LinearLayout layoutthree = (LinearLayout) view
						.findViewById(R.id.menu3);
				layoutthree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same login check as the second item, leading to the cart or to login
						// with a "cart" extra.
						boolean status = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext())
								.getBoolean("islogin", false);
						if(status){ 
						Intent intent=new Intent(getApplicationContext(),CartActivity2.class);
						startActivity(intent);	
						}else{

							Intent intent = new Intent(getApplicationContext(),
                                    UserLogin.class);
							intent.putExtra("cart", "");
							startActivity(intent);
						}
						finish();
					}
				});
				
				LinearLayout layoutfour = (LinearLayout) view
						.findViewById(R.id.menu4);
				layoutfour.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The fourth item opens the catalogue and closes this screen.
						Intent intent = new Intent(getApplicationContext(),
								CatalogueActivity.class);
						startActivity(intent);
						
						finish();
					}
				});
			}
		});
	}
	
	/**
	 * This posts the member ID, the old password and the new password to updateloginpwd, each
	 * escaped with Uri.encode, and passes the "return" string to the handler as code 1.
	 */
	private void Modify(final String name){
		new Thread(){
			@Override
			public void run() {
				StringBuffer result = httpget.postArray("/api/updateloginpwd/", "MemLoginID="+Uri.encode(name)+"&oldPwd="+Uri.encode(ed_pw.getText().toString())+"&newPwd="+Uri.encode(ed_pwnew.getText().toString()));

				JSONObject jsonObject = null;
				try {
					// The message is built only inside the try, so a JSONException sends nothing
					// and no toast appears.
					Message msg = Message.obtain();
					jsonObject = new JSONObject(result.toString());
					msg.obj = jsonObject.getString("return");
					msg.what = 1;
					handler.sendMessage(msg);
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			};
		}.start();
	
	}

}
