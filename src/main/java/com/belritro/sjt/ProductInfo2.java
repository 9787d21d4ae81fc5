/*
 * Shows one product's HTML description in a WebView, under a title bar whose back button closes
 * the screen and whose more button opens a popup menu. The description comes from the starting
 * intent's "Introduce" string, and relative image paths in it are made absolute before loading.
 * Each menu entry starts another screen and then finishes this one. The mall and cart entries send
 * a user who isn't logged in to the login screen instead.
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
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fangJDSliding.CatalogueActivity;

public class ProductInfo2 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// initLayout looks up views in this layout, so it must run after setContentView.
		setContentView(R.layout.product_info);
		
		
		initLayout();
	}
	public void initLayout(){
		//标题
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("本单详细");
		//返回
		LinearLayout back=(LinearLayout)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				ProductInfo2.this.finish();
			}
		});
		//更多
		LinearLayout more=(LinearLayout)findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The menu is inflated again on each tap, so its item listeners are wired to this
				// new view every time.
				View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_short, null);
				final PopupWindow pop = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// A background together with focusability lets a touch outside the popup, or the
				// Back key, close it.
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setFocusable(true);
				Rect  frame = new Rect();   
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				// Vertical offset in pixels, 50 dp less 5 px, measured from the top of the visible
				// window area; at density 2 this is 95 px.
				int top=(int)(getResources().getDisplayMetrics().density * 50 - 5);
				int screenWidth=getWindowManager().getDefaultDisplay().getWidth();
				LinearLayout menu=(LinearLayout)contentView.findViewById(R.id.linearLayout);
				// The menu has not been laid out yet, so it is measured here first; without this,
				// getMeasuredWidth would return 0.
				menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int freeWidth=screenWidth-menu.getMeasuredWidth();
				// With Gravity.TOP the x offset counts from the left edge, so half the free width
				// centres the menu: a 1080 px screen and a 400 px menu give x = 340.
				pop.showAtLocation((View) findViewById(R.id.product_info), Gravity.TOP,freeWidth/2, frame.top+top);
				
				
				//首页
				contentView.findViewById(R.id.menu1).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(getApplicationContext(),MainActivity.class);
						startActivity(it);
						ProductInfo2.this.finish();

					}
				});
				//商城
				contentView.findViewById(R.id.menu2).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						// The login flag is false when it was never stored.
						boolean islogin = preferences.getBoolean("islogin", false);
						if (islogin) {
							Intent it = new Intent(getApplicationContext(),MallActivity.class);
							startActivity(it);
						}else {
							Intent it = new Intent(getApplicationContext(),UserLogin.class);
							// The extra's key, "mall" here and "cart" in the cart entry, is the
							// only difference between the two login redirects.
							it.putExtra("mall", "");
							startActivity(it);
						}
						ProductInfo2.this.finish();
					}
				});
				//购物车
				contentView.findViewById(R.id.menu3).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						boolean islogin = preferences.getBoolean("islogin", false);
						if (islogin) {
							Intent it = new Intent(getApplicationContext(),CartActivity2.class);
							startActivity(it);
						}else {
							Intent it = new Intent(getApplicationContext(),UserLogin.class);
							it.putExtra("cart", "");
							startActivity(it);
						}
						ProductInfo2.this.finish();
					}
				});
				//分类
				contentView.findViewById(R.id.menu4).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(getApplicationContext(),CatalogueActivity.class);
						startActivity(it);
						ProductInfo2.this.finish();
					}
				});
				
			}
		});
		// The intent must carry an "Introduce" string; an empty one shows the no-content view and
		// leaves the WebView unloaded.
		if (!getIntent().getStringExtra("Introduce").equals("")) {
		//网页内容
			WebView webview=(WebView)findViewById(R.id.webview);
			String text = getIntent().getStringExtra("Introduce");
			String regex = "/ImgUpload";
			String url = "http://store.example/ImgUpload";
			// The content is loaded with a null base URL, so relative paths could not resolve;
			// each "/ImgUpload" is therefore replaced by the absolute address in url beforehand.
			text=	text.replaceAll(regex, url);
			WebSettings webSettings = webview.getSettings(); 
			webview.getSettings().setDefaultTextEncodingName("UTF -8");
			webSettings.setBuiltInZoomControls(false);
			webSettings.setJavaScriptEnabled(false);
			webview.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
		
		}else {
			//没有内容
			findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
		}
		
	}
	
}
