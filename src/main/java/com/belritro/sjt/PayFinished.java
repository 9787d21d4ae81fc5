/*
 * Confirms that an order, return or refund request was sent, and lets the user leave the screen.
 * Back and Cancel both open MallActivity and finish this screen. "More" opens a popup menu
 * centered across the screen near the top. Each of its four entries starts an activity and then
 * finishes this one. The mall and cart entries check the islogin preference first and go to
 * UserLogin with a marker extra when it is false. The message text is chosen by which of three
 * intent extras is present.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fangJDSliding.CatalogueActivity;

public class PayFinished extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_finished);
		
		initLayout();
	}
	
	public void initLayout(){
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),MallActivity.class));
				PayFinished.this.finish();
			}
		});
		LinearLayout more = (LinearLayout) findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LayoutInflater layoutInflater = LayoutInflater
						.from(getApplicationContext());
				View mView = layoutInflater.inflate(
						R.layout.window_short, null);
				// The popup wraps its content. A background drawable is set so that touches
				// outside it and the back key dismiss it.
				PopupWindow popup = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popup.setBackgroundDrawable(new BitmapDrawable());
				popup.setFocusable(true);
				Rect frame = new Rect();
		        // frame.top is the top of the visible area, just below the status bar.
		        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		        float density = getResources().getDisplayMetrics().density;
		        // 50 dp converted to pixels, minus 5 px; at density 2.0 this gives 95.
		        int yOffset = (int) (50 * density - 5);
		        int windowWidth=getWindowManager().getDefaultDisplay().getWidth();
		        LinearLayout mLinearLayout=(LinearLayout) mView.findViewById(R.id.linearLayout);
		        // The layout is measured unconstrained to get its natural width before it is
		        // shown, so x becomes (windowWidth - popupWidth) / 2; for example (720 - 300) / 2
		        // = 210.
		        mLinearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		        int popupWidth=mLinearLayout.getMeasuredWidth();
		        popup.showAtLocation((View) findViewById(R.id.pay_finished), Gravity.TOP, 
		        		(windowWidth-popupWidth)/2, frame.top + yOffset);
		        LinearLayout menu1 = (LinearLayout) mView.findViewById(R.id.menu1);
		        menu1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),MainActivity.class));
						PayFinished.this.finish();
					}
				});
				LinearLayout menu2 = (LinearLayout) mView.findViewById(R.id.menu2);
				menu2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						SharedPreferences sp0 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						// A missing islogin value counts as logged out.
						boolean islogin = sp0.getBoolean("islogin", false);
						if (islogin)
							startActivity(new Intent(getApplicationContext(),MallActivity.class));
						else{
							Intent intent= new Intent(getApplicationContext(),UserLogin.class);
							// The empty "mall" extra only marks which screen asked for the login;
							// its value is not used.
							intent.putExtra("mall","");
							startActivity(intent);
						}
						PayFinished.this.finish();
					}
				});
				LinearLayout menu3 = (LinearLayout) mView.findViewById(R.id.menu3);
				menu3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						SharedPreferences sp0 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						boolean islogin = sp0.getBoolean("islogin", false);
						if (islogin)
							startActivity(new Intent(getApplicationContext(),CartActivity2.class));
						else{
							Intent intent= new Intent(getApplicationContext(),UserLogin.class);
							// Likewise, the empty "cart" extra only marks the cart as the origin.
							intent.putExtra("cart","");
							startActivity(intent);
						}
						PayFinished.this.finish();
					}
				});
				LinearLayout menu4 = (LinearLayout) mView.findViewById(R.id.menu4);
				menu4.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),CatalogueActivity.class));
						PayFinished.this.finish();
					}
				});
			}
		});
		Button cancel=(Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),MallActivity.class));
				PayFinished.this.finish();
			}
		});
		// The three checks have no else, so if several extras are present the last matching one,
		// money, sets the text. With none of them, the layout's own text stays.
		if(getIntent().getStringExtra("offpay")!=null){
			TextView text=(TextView) findViewById(R.id.text);
			text.setText("您的订单已提交成功，请尽快付款。");
		}
		if(getIntent().getStringExtra("goods")!=null){
			TextView text=(TextView) findViewById(R.id.text);
			text.setText("您的退货申请已经发送成功，请等待卖家处理");
		}
		if(getIntent().getStringExtra("money")!=null){
			TextView text=(TextView) findViewById(R.id.text);
			text.setText("您的退款申请已经发送成功，请等待卖家处理");
		}
	}
}
