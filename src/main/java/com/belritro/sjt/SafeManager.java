/*
 * Shows the account-security screen. It reads the stored login name, password and member source
 * from default shared preferences, wires the navigation and password clicks, then fetches account
 * info on a worker thread. The result goes to a main-thread Handler that fills in the phone and
 * email rows. getUserInfo creates the progress dialog that the Handler dismisses, so it must run
 * before any message arrives. The fetch repeats on every onRestart, and a result code of 1 from a
 * child screen makes this screen finish with result 2.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.util.HttpConn;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeManager extends Activity {

	/**
	 * HTTP helper whose postArray is called only from the worker thread in getUserInfo.
	 */
	private HttpConn httpget = new HttpConn();

	private String name;
	private String pwd;
	/**
	 * Defaults to 0 when nothing is stored. It is sent as the MemberSource query parameter and
	 * also decides whether set-password opens in the app.
	 */
	private int memberSource;
	private TextView phoneVal,emailVal;
	/**
	 * Written on the worker thread in getUserInfo and read in handleMessage case 1. The message is
	 * sent after the write, so case 1 sees the fetched object.
	 */
	private JSONObject userObject = null;
	private ImageView bindPhoneImg,bindEmailImg;
	/**
	 * Created fresh by each getUserInfo call; both Handler branches dismiss it, so handleMessage
	 * depends on getUserInfo having run first.
	 */
	private Dialog pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mall_safe);

		name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
		pwd = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("pwd", "");
		memberSource = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("memberSource", 0);
		phoneVal=(TextView)findViewById(R.id.phoneVal);
		bindPhoneImg=(ImageView)findViewById(R.id.bangdingImg);
		emailVal = (TextView)findViewById(R.id.emailVal);
		bindEmailImg = (ImageView)findViewById(R.id.email_img);
		// The view fields above are assigned before getUserInfo starts, because the Handler
		// touches them as soon as the fetch answers.
		initLayout();
		getUserInfo();
	}

	public void initLayout(){
		
		LinearLayout back=(LinearLayout)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		RelativeLayout setpw = (RelativeLayout)findViewById(R.id.set_pw);
		setpw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only member source 0 may set a password here; any other source gets a toast
				// instead of the SetPwActivity screen.
				if(memberSource == 0){
					SafeManager.this.startActivity(new Intent(getApplicationContext(),SetPwActivity.class));					
				}else{
					Toast.makeText(getApplicationContext(), "请您到门店修改密码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		RelativeLayout changepw = (RelativeLayout)findViewById(R.id.edit_pw);
		changepw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(getApplicationContext(),EditLoginPwActivity.class);
				// Request code 1, although onActivityResult looks only at resultCode and ignores
				// the request code.
				startActivityForResult(intent, 1);
			}
		});		
		

		LinearLayout moreBtn = (LinearLayout)findViewById(R.id.more);
		moreBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
	            View pop_main = inflater.inflate(R.layout.window_short, null);
	            
	            PopupWindow popup = new PopupWindow(pop_main,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	            
	            // A background drawable together with setFocusable(true) lets a touch outside the
	            // popup, or the back key, dismiss it.
	            popup.setBackgroundDrawable(new BitmapDrawable());
	    		popup.setFocusable(true);
	    		
	    		Rect rect = new Rect();
    			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    			float density = getResources().getDisplayMetrics().density;
    			// Vertical offset of 50 dp minus 5 px. At density 2.0 this gives y = (int)(100 -
    			// 5) = 95 px.
    			int y = (int) (50 * density - 5);
    			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    			LinearLayout layout = (LinearLayout) pop_main.findViewById(R.id.linearLayout);
    			// The popup is not laid out yet, so measuring with an unspecified spec gives the
    			// menu's natural width for centering.
    			layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    			int layoutWidth = layout.getMeasuredWidth();
    			// Centres the menu horizontally: a 1080 px screen and a 400 px menu give x = (1080
    			// - 400) / 2 = 340.
    			int x = (screenWidth - layoutWidth) / 2;		
	            
	            // rect.top is the top of the visible frame, so the popup sits y pixels below it.
	            // Gravity.TOP with no horizontal gravity makes x an offset from the left edge.
	            popup.showAtLocation((View) findViewById(R.id.mall_setting), Gravity.TOP, x, rect.top
	                    + y);
	            
	            LinearLayout menu1 = (LinearLayout)pop_main.findViewById(R.id.menu1);
				menu1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(), MainActivity.class));
						finish();
					}
				});
				
				LinearLayout menu2 = (LinearLayout)pop_main.findViewById(R.id.menu2);
				menu2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Login state is read at click time rather than cached, so it reflects the
						// current preference value.
						boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false);
						if (islogin) {
							startActivity(new Intent(getApplicationContext(), MallActivity.class));
						} else {
							Intent intent = new Intent(getApplicationContext(), UserLogin.class);
							// The extra's value is empty; only its key differs from the cart
							// branch below.
							intent.putExtra("mall", "");
							startActivity(intent);
						}	
						// Finishes in both branches, so this screen is not left behind the
						// destination.
						finish();	
					}
				});
				
				LinearLayout menu3 = (LinearLayout)pop_main.findViewById(R.id.menu3);
				menu3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false);
						if (islogin) {
							startActivity(new Intent(getApplicationContext(), CartActivity2.class));
						} else {
							Intent intent =new Intent(getApplicationContext(),UserLogin.class);
							intent.putExtra("cart", "");
							startActivity(intent);
						}
						finish();
					}
				});
				
				LinearLayout menu4 = (LinearLayout)pop_main.findViewById(R.id.menu4);
				menu4.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(), CatalogueActivity.class));
						finish();
					}
				});
			}
		});		
		
		RelativeLayout bindphone = (RelativeLayout)findViewById(R.id.phone);
		bindphone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This screen is finished, so it does not stay on the back stack under
				// BindingPhone.
				SafeManager.this.finish();
				SafeManager.this.startActivity(new Intent(getApplicationContext(), BindingPhone.class));
			}
		});
	}
    /**
     * A Handler built with no looper argument binds to the creating thread's looper, here the main
     * thread. what 0 means the account could not be loaded; what 1 means userObject holds it.
     */
    Handler handler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bindPhoneImg.setVisibility(View.VISIBLE);
				phoneVal.setText("");
				phoneVal.setVisibility(View.GONE);
				pBar.dismiss();
				break;
			case 1:
				pBar.dismiss();
				String email="";
				try {
					// If Mobile is missing the exception skips the Email read, and email stays
					// empty.
					phoneVal.setText(userObject.getString("Mobile"));
					email = userObject.getString("Email");
				} catch (JSONException e) {
					email = "";
					e.printStackTrace();
				} 	
				// org.json's getString returns the text "null" for a JSON null, so that text also
				// counts as no email.
				if(email!=null && !"null".equals(email) && !"".equals(email)){
					bindEmailImg.setVisibility(View.INVISIBLE);
					emailVal.setText(email);
					emailVal.setVisibility(View.VISIBLE);
					// This branch attaches no click listener to the email row.
					break;
				}
				bindEmailImg.setVisibility(View.VISIBLE);
				emailVal.setText("");
				emailVal.setVisibility(View.GONE);
				// The email row opens BindingEmail only when no email is bound, finishing this
				// screen first.
				RelativeLayout bindemail = (RelativeLayout)findViewById(R.id.email);
				bindemail.setOnClickListener(new OnClickListener() {						
					@Override
					public void onClick(View arg0) {
						SafeManager.this.finish();
						Intent it=new Intent(getApplicationContext(),BindingEmail.class);
						SafeManager.this.startActivity(it);
					}
				});
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
    };
	public void getUserInfo(){
		// Each call, including each onRestart, replaces pBar with a new dialog.
		pBar=new Dialog(SafeManager.this,R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				// The name is URI-encoded into the path. For example, name "a b" with source 0
				// gives /api/account/a%20b?MemberSource=0.
				String urlstr = "/api/account/" + Uri.encode(name) + "?MemberSource="
						+ memberSource;
				// The password travels in the POST body as Pwd=<URI-encoded password>.
				StringBuffer userStr = httpget.postArray(urlstr, "Pwd=" + Uri.encode(pwd));
				try {
					JSONObject user = new JSONObject(userStr.toString());
					userObject = user.getJSONObject("AccoutInfo");
					if(userObject==null){
						msg.what=0;
					}else{
						msg.what=1;						
					}
				} catch (JSONException e) {		
					// Any parse failure, including a missing AccoutInfo key, is reported as
					// message 0.
					msg.what=0;
					e.printStackTrace();
				} 				
				// Sent only after userObject has been written, so the main thread reads the new
				// value.
				handler.sendMessage(msg);
			}
		}.start();	
	}

	@Override
	protected void onRestart(){
		// Refetches account data each time the activity comes back from being stopped.
		getUserInfo();
		super.onRestart();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child reporting result 1, such as EditLoginPwActivity, closes this screen and passes
		// result 2 to whoever started it.
		if (resultCode == 1) {
			setResult(2);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
