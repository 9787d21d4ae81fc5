/*
 * Shows one shop's details and lets the user collect it. On creation two worker threads start. One
 * checks whether the member named in default shared preferences has already collected the shop.
 * The other fetches the shop JSON while a progress dialog is shown. Workers touch no views; they
 * post Messages to handler, which runs on the main thread. Message 1 leads to initData, which
 * fills the views, starts the banner and logo downloads and wires the collect button. The shop
 * field is written by the worker before message 1 is sent, so initData only reads it after the
 * fetch has finished.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.util.HttpConn;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo extends Activity {
	private HttpConn httpget = new HttpConn();
	private JSONObject shop;
	private String shopid;
	private Dialog pBar;
	private String name;
	/**
	 * Starts true so a tap on the collect button does nothing until the check reply (what 11) sets
	 * the real value.
	 */
	private Boolean isCollected = true;
	/**
	 * Worker threads post here so views are only touched on the main thread. The what codes are: 1
	 * shop info parsed into shop, 2 scaled banner, 3 logo, 4 reply to an add, 11 reply to the
	 * collected check.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				pBar.dismiss();
				initData();
				break;
			case 2:
				ImageView imgView = (ImageView) findViewById(R.id.imageView1);
				imgView.setImageBitmap((Bitmap)msg.obj);
				break;
			case 3:
				ImageView imgView2 = (ImageView) findViewById(R.id.imageView2);
				imgView2.setImageBitmap((Bitmap)msg.obj);
				break;
			// The button is switched to the collected look whatever the reply is. Only the toast
			// depends on it: a return of "200" gives the success toast, and any other value gives
			// the already-collected toast.
			case 4: 
				pBar.dismiss();
				((Button)findViewById(R.id.but_colshop)).setText("已收藏");
				findViewById(R.id.but_colshop).setBackgroundResource(R.drawable.shopmaingray_on);
				if(msg.obj.toString().equals("200")){
					Toast toast = Toast.makeText(
			                  getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT);
		            toast.setGravity(Gravity.CENTER, 0, 0);
		            toast.show();
				}else{
					Toast toast = Toast.makeText(
			                  getApplicationContext(), "已收藏", Toast.LENGTH_SHORT);
		            toast.setGravity(Gravity.CENTER, 0, 0);
		            toast.show();
				}
				break;
			case 11:
				// Any return other than the text "true" leaves isCollected false, which lets the
				// button start an add.
				if (msg.obj.toString().equals("true")){
					((Button)findViewById(R.id.but_colshop)).setText("已收藏");
					findViewById(R.id.but_colshop).setBackgroundResource(R.drawable.shopmaingray_on);
					isCollected=true;}
				else{((Button)findViewById(R.id.but_colshop)).setText("收藏");
				isCollected=false;}
				break;
			// Sent when the reply has no parsable Shop object. The dialog closes and initData
			// never runs, so the collect button is never wired.
			case 5:
				pBar.dismiss();
				Toast.makeText(getApplicationContext(), "获取店铺失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initLayout, because every findViewById there needs this layout.
		setContentView(R.layout.shop_info2);
		initLayout();
		shopid = getIntent().getStringExtra("shopid");
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The member login id used in both the check and the add request.
		name= settings.getString("name", "");
		TextView txall = (TextView)findViewById(R.id.all);
		// A missing extra gives null, which TextView shows as empty text.
		txall.setText(getIntent().getStringExtra("allnum"));
		TextView txnew = (TextView)findViewById(R.id.newgoods);
		txnew.setText(getIntent().getStringExtra("newgoods"));
		TextView txyouhui = (TextView)findViewById(R.id.youhui);
		txyouhui.setText(getIntent().getStringExtra("youhui"));
		new Thread(){//判断该店铺是否已被收藏
			public void run() {
				// If this reply does not parse, no message 11 is sent and isCollected keeps its
				// initial true, so the button stays inert.
				StringBuffer result = httpget.getArray("/api/Shopcollect/Check?memLoginID="+name+"&shopid="+shopid);
				try {
					Message mesg = Message.obtain();
					mesg.obj = new JSONObject(result.toString()).getString("return");
					mesg.what = 11;
					handler.sendMessage(mesg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * Wires the back and more buttons, shows the progress dialog and starts the shop-info fetch.
	 * It needs the content view to be set first.
	 */
	public void initLayout(){
		
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShopInfo.this.finish();
			}
		});
		findViewById(R.id.more).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
	            View popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_short, null);
	            //创建PopupWindow实例,宽高自适应
	            PopupWindow popup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);  
	            popup.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
	            popup.setFocusable(true);
	            Rect frame = new Rect();        
		        Window window = getWindow();
		        window.getDecorView().getWindowVisibleDisplayFrame(frame);
		        // The visible frame starts below the status bar, so its top is the status bar
		        // height. yOffset is 50 dp in pixels minus 5; for example, density 2 gives 50*2-5
		        // = 95.
		        int statusBarHeight = frame.top;
		        final float scale = getResources().getDisplayMetrics().density;
		        int yOffset=(int)(50*scale-5);
		        
		        //获得屏幕的宽度
	            int screenWidth=getWindowManager().getDefaultDisplay().getWidth();
	            
	            //获得小框的宽度
	            LinearLayout llayout=(LinearLayout)popupView.findViewById(R.id.linearLayout);
	            // The popup is not laid out yet, so an unspecified measure gives the box's natural
	            // width, which the centring below needs.
	            llayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	            // The x offset (screenWidth - width) / 2 centres the box. For example, a 720 px screen and
	            // a 300 px box give x = 210.
	            int width=llayout.getMeasuredWidth();
	            //设置PopupWindow的显示位置
	            popup.showAtLocation((View) findViewById(R.id.shop_info), Gravity.TOP,(screenWidth-width)/2, statusBarHeight+yOffset);
	            // Each of the four menu rows starts its target screen and then finishes this
	            // activity.
	            LinearLayout menu1=(LinearLayout)popupView.findViewById(R.id.menu1);
	            menu1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 startActivity(new Intent(getApplicationContext(), MainActivity.class));
			             ShopInfo.this.finish();
					}
				});
	            LinearLayout menu2=(LinearLayout)popupView.findViewById(R.id.menu2);
	            menu2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean islogin = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext())
								.getBoolean("islogin", false);
						
						// Without the login flag the user goes to UserLogin, with an extra named
						// after the intended destination.
						if(islogin){
							Intent intent = new Intent(getApplicationContext(),
									MallActivity.class);
							
							startActivity(intent);
						}else{
							Intent intent = new Intent(getApplicationContext(),
									UserLogin.class);
							intent.putExtra("mall", "");
							startActivity(intent);
						}

						ShopInfo.this.finish();
					}
				});
	            LinearLayout menu3=(LinearLayout)popupView.findViewById(R.id.menu3);
	            menu3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean islogin = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext())
								.getBoolean("islogin", false);
						
						if(islogin){
							Intent intent = new Intent(getApplicationContext(),
									CartActivity2.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent(getApplicationContext(),
									UserLogin.class);
							intent.putExtra("cart", "");
							startActivity(intent);
						}
						

						ShopInfo.this.finish();
					
					}
				});
	            LinearLayout menu4=(LinearLayout)popupView.findViewById(R.id.menu4);
	            menu4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 startActivity(new Intent(getApplicationContext(), CatalogueActivity.class));
			             ShopInfo.this.finish();
					}
				});
			}
			
		});
		
		// Dismissed by what 1, what 4 or what 5.
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		// The shop id is read again from the intent here, so this fetch does not depend on the
		// shopid field having been set.
		new Thread(){
			public void run() {
				StringBuffer result = httpget.getArray("/api/shopsinfo/"+getIntent().getStringExtra("shopid"));//获取店铺信息
				try {
					Message mesg = Message.obtain();
					// A reply without a Shop object throws here and turns into what 5 instead of
					// what 1.
					shop = new JSONObject(result.toString()).getJSONObject("Shop");
					
					mesg.what = 1;
					handler.sendMessage(mesg);
					
					
				} catch (JSONException e) {
					handler.sendEmptyMessage(5);
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * Fills the views from shop. The first missing key throws JSONException, which skips every
	 * later view, the images and the collect button wiring.
	 */
	public void initData(){
		try {
			((TextView)findViewById(R.id.textView1)).setText(shop.getString("ShopName"));
			// For example, 98.5 is shown as 98.50.
			DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足
			((TextView)findViewById(R.id.textView2)).setText("好评率："+decimalFormat.format(shop.getDouble("HaoPingLV"))+"%");
			((TextView)findViewById(R.id.textView3)).setText(shop.getString("ShopCharacter")+"   "+"高于同行"+decimalFormat.format(shop.getDouble("CharacterBL"))+"%");
			((TextView)findViewById(R.id.textView4)).setText(shop.getString("ShopAttitude")+"   "+"高于同行"+decimalFormat.format(shop.getDouble("AttitudeBL"))+"%");
			((TextView)findViewById(R.id.textView5)).setText(shop.getString("ShopSpeed")+"   "+"高于同行"+decimalFormat.format(shop.getDouble("SpeedBL"))+"%");
			((TextView)findViewById(R.id.text_name)).setText(shop.getString("ShopName"));
			((TextView)findViewById(R.id.textView7)).setText(shop.getString("Address"));
			// An empty address hides the map row. Otherwise the map icon is shown, and the row
			// opens Overlay with the address, both phones, the name and the coordinates.
			if(shop.getString("Address").equals(""))
				{findViewById(R.id.limgmap).setVisibility(View.GONE);}
			else{
			findViewById(R.id.imgmap).setVisibility(View.VISIBLE);
			findViewById(R.id.limgmap).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent it =new Intent(ShopInfo.this,Overlay.class);
					// A missing key stops the extras at that point, but the activity is still
					// started with the ones put so far.
					try {
						it.putExtra("Address",shop.getString("Address"));
						it.putExtra("Phone",shop.getString("Phone"));
						it.putExtra("Tel",shop.getString("Tel"));
						it.putExtra("ShopName",shop.getString("ShopName"));
						it.putExtra("Longitude",shop.getString("Longitude"));
						it.putExtra("Latitude",shop.getString("Latitude"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					ShopInfo.this.startActivity(it);
				}
			});}
			
			final String Phone=shop.getString("Phone");
			// The number is shown and made diallable only when it is longer than 10 characters. An
			// 11-character number passes; a 10-character one does not.
			if(Phone.length()>10){
				((TextView)findViewById(R.id.textView9)).setText(Phone+"");
				findViewById(R.id.imgbtn2).setVisibility(View.VISIBLE);
				findViewById(R.id.limgbtn2).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL only opens the dialer with the number filled in; it does not
					// place the call.
					startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+Phone)));	
				}
			});
			}
			
			getBanner(shop.getString("Banner"));
			getPic(shop.getString("Pic"));
			findViewById(R.id.but_colshop).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// Setting the flag before the thread starts stops a second tap from starting
					// another add while one is running. Each path that does not send message 4
					// sets it back to false.
					if(!isCollected){
					isCollected=true;
					pBar.show();
					new Thread(){
						public void run() {
							// The login flag is read on the worker thread. When it is false, the
							// user is sent to UserLogin, the dialog closes and the button can add
							// again; no message 4 follows.
							boolean islogin = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext())
									.getBoolean("islogin", false);
							
							if(islogin){
								StringBuffer result = httpget.getArray("/api/Shopcollect/Add?memLoginID="+name+"&shopid="+shopid);
								try {
									Message mesg = Message.obtain();
									mesg.obj = new JSONObject(result.toString()).getString("return");
									mesg.what = 4;
									handler.sendMessage(mesg);
								} catch (JSONException e) {
									// On a reply that does not parse, the dialog is closed and the
									// flag is reset, so the next tap can try again.
									pBar.dismiss();
									isCollected=false;
									e.printStackTrace();
								}
							}
							else{
								pBar.dismiss();
								isCollected=false;
								Intent intent = new Intent(getApplicationContext(),
										UserLogin.class);
								startActivity(intent);
							}
						};
					}.start();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Downloads the banner and scales it to exactly 100 by 100 pixels, whatever its aspect ratio.
	 * For example, a 400 by 200 image gets factors 0.25 and 0.5. A null image posts nothing and
	 * leaves the view unchanged.
	 */
	public void getBanner(final String path){
		new Thread(){//获取店铺头像并设置大小
			public void run() {
					
					
					Bitmap temp = httpget.getImage(path);
					if ( temp != null){
						float width = temp.getWidth();
						float height = temp.getHeight();
						Matrix matrix = new Matrix();
						float scaleWidth = 100 / width;
						float scaleHeight = 100 / height;matrix.postScale(scaleWidth, scaleHeight);
						// The filter flag smooths the scaled pixels.
						Bitmap bitmap = Bitmap.createBitmap(temp, 0, 0, (int)width, (int)height, matrix, true);
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = bitmap;
						handler.sendMessage(msg);
					}
			};
		}.start();
	}
	/**
	 * Posts the logo unscaled as what 3. A failed download posts nothing.
	 */
	public void getPic(final String path){
		new Thread(){//获取商标
			public void run() {
					Bitmap tempMark = httpget.getImage(path);
					if(tempMark != null){
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = tempMark;
						handler.sendMessage(msg);
					}
			};
		}.start();
	}
}
