/*
 * Shows one shop on an embedded Baidu map, with its name, address and phone taken from the
 * starting intent, and offers hand-offs to the dialer and to installed navigation apps. onCreate
 * initializes the map SDK before setContentView. init then wires the buttons, fills the text
 * views, parses the shop coordinates and starts shopRunnable, which centers the map at zoom 18 and
 * drops a marker. The map button opens a bottom popup built by setUpMapPopup, where each
 * navigation entry appears only if isAppInstalled finds its package; each entry launches a route
 * from the saved current location to the shop. The more button opens a menu whose entries navigate
 * elsewhere and finish this activity.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.fangJDSliding.CatalogueActivity;

import java.net.URISyntaxException;

/**
 * Deprecation warnings are suppressed for the no-argument BitmapDrawable and Display.getWidth
 * calls used below.
 */
@SuppressWarnings("deprecation")
public class Overlay extends Activity {

	private MapView mv_BDMapView = null;
	// 百度地图控制器
	private BaiduMap baiduMap;
	/**
	 * Raw coordinate strings from the intent; they are also inserted unparsed into the navigation
	 * URIs.
	 */
	private String Latitude;
	private String Longitude;
	private Button btn_map;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before setContentView inflates the layout that contains the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_overlay);
		init();

	}

	private void init() {
		btn_map=(Button) findViewById(R.id.btn_map);
		btn_map.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built on every tap, so its entries always reflect the apps
				// installed at that moment.
				PopupWindow pop=new PopupWindow();
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popuwindow_maptype, null);
				setUpMapPopup(pop, view);
				pop.showAtLocation((View) findViewById(R.id.mapview), Gravity.BOTTOM, 0, 0);
				
			}
		});
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.more).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_short, null);

				PopupWindow window = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				// A background drawable combined with focusable lets the window close on an
				// outside touch or on back.
				window.setBackgroundDrawable(new BitmapDrawable());
				window.setFocusable(true);

				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				// Vertical offset is 50dp in pixels minus 5 pixels; at density 2.0 that is 95
				// pixels below the top of the visible frame.
				int yOff = (int) (50 * getResources().getDisplayMetrics().density - 5);
				// 获取屏幕信息
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				// Measuring with UNSPECIFIED gives the menu's natural width before it is shown,
				// and x centers it: a 1080-pixel screen and a 400-pixel menu give x = 340.
				view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int width = view.findViewById(R.id.linearLayout).getMeasuredWidth();
				int x = (screenWidth - width) / 2;

				window.showAtLocation((View) findViewById(R.id.mapview), Gravity.TOP, x, frame.top + yOff);
				view.findViewById(R.id.menu1).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),MainActivity.class));
						finish();
					}
				});
				view.findViewById(R.id.menu2).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Mall and cart both need login; without it the login screen opens with a
						// marker extra (mall or cart) naming the requested destination, and this
						// activity finishes either way.
						boolean islogin=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false);
						if(islogin){
							startActivity(new Intent(getApplicationContext(),MallActivity.class));
						}else{
							Intent intent =new Intent(getApplicationContext(),UserLogin.class);
							intent.putExtra("mall", "");
							startActivity(intent);
						}
						finish();
					}
				});
				view.findViewById(R.id.menu3).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean islogin=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false);
						if(islogin){
							startActivity(new Intent(getApplicationContext(), CartActivity2.class));
						}else{
							Intent intent=new Intent(getApplicationContext(), UserLogin.class);
							intent.putExtra("cart", "");
							startActivity(intent);
						}
						finish();
					}
				});
				view.findViewById(R.id.menu4).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(), CatalogueActivity.class));
						finish();
					}
				});
			}
		});
		((TextView) findViewById(R.id.title)).setText("店铺地图");
		// An empty phone extra shows a placeholder and leaves the dial row without a listener;
		// otherwise the dial hint is shown, and tapping the row opens the dialer with the number
		// prefilled, which needs no call permission.
		if (getIntent().getStringExtra("Phone").equals("")) {
			((TextView) findViewById(R.id.text_phone)).setText("暂无联系电话");
		} else {
			((TextView) findViewById(R.id.text_phone)).setText(getIntent()
					.getStringExtra("Phone"));
			findViewById(R.id.text_dial)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.linear_dail)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:"
											+ getIntent().getStringExtra(
													"Phone"))));
						}
					});
		}
		((TextView) findViewById(R.id.text_name)).setText(getIntent()
				.getStringExtra("ShopName"));
		((TextView) findViewById(R.id.text_adress)).setText(getIntent()
				.getStringExtra("Address"));
		Longitude = getIntent().getStringExtra("Longitude");
		Latitude = getIntent().getStringExtra("Latitude");
		

		mv_BDMapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mv_BDMapView.getMap();
		// Missing coordinates may arrive as the text null or as an empty string; both fall back to
		// 0.0, 0.0, so after the toast a marker is still placed at that point.
		if (Longitude.equals("null") || "".equals(Longitude)||Latitude.equals("null") || "".equals(Latitude)) {
			Toast.makeText(getApplicationContext(), "暂无该店铺地图信息", Toast.LENGTH_SHORT).show();
			shopLongitude=0.0;
			shopLatitude=0.0;
		} else {
			shopLongitude=Double.parseDouble(getIntent().getStringExtra("Longitude"));
			shopLatitude=Double.parseDouble(getIntent().getStringExtra("Latitude"));
		}

		// shopRunnable reads shopLatitude and shopLongitude, so it is started only after both are
		// assigned above.
		new Thread(shopRunnable).start();
	}

	private Runnable shopRunnable = new Runnable() {

		public void run() {
			LatLng point = new LatLng(shopLatitude, shopLongitude);

			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.mapdingwei);

			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
			// Zoom 18 centers closely on the shop; the status update is applied before the marker
			// is added.
			MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18).build();
			MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			baiduMap.setMapStatus(msu);
			baiduMap.addOverlay(option);
		}
	};
	/**
	 * Shop coordinates as numbers, assigned in init before shopRunnable reads them.
	 */
	double shopLongitude;
	double shopLatitude;
	/**
	 * Configures the given popup as a full-width sheet holding the supplied view, makes each app
	 * entry visible only when its package is found, and wires each entry to launch that app.
	 */
	public void setUpMapPopup(final PopupWindow mpopup, View view){
		mpopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		mpopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		mpopup.setBackgroundDrawable(new BitmapDrawable());
		mpopup.setFocusable(true);
		mpopup.setOutsideTouchable(true);
		mpopup.setContentView(view);
		
		TextView tv_baidu=(TextView) view.findViewById(R.id.tv_baidu);
		TextView tv_gaode=(TextView) view.findViewById(R.id.tv_gaode);
		TextView tv_tenxun=(TextView) view.findViewById(R.id.tv_tenxun);
		TextView tv_cancel=(TextView) view.findViewById(R.id.tv_cancel);
		//判断是否安装百度地图
		if(isAppInstalled("com.baidu.BaiduMap")){
			tv_baidu.setVisibility(View.VISIBLE);
		}
		//判断是否安装高德地图
		if(isAppInstalled("com.autonavi.minimap")){
			tv_gaode.setVisibility(View.VISIBLE);
		}
		//判断是否安装腾讯地图
		if(isAppInstalled("com.tencent.map")){
			tv_tenxun.setVisibility(View.VISIBLE);
		}
		//起点
		final String NowAddress=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("NowAddress", "");
		//终点
		final String EndAddress=getIntent().getStringExtra("Address");
		//起点纬度
		final String NowLatitude=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "");
		final String NowLontitude=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "");
		tv_gaode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Route URI in the app's own scheme, with source and destination coordinates and
				// names; setPackage limits the intent to that one app.
				Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("androidamap://route?sourceApplication=softname&slat="+NowLatitude+"&slon="+NowLontitude+"&sname="+NowAddress+"&dlat="+Latitude+"&dlon="+Longitude+"&dname="+EndAddress+"&dev=0&m=0&t=1"));  
				  intent.setPackage("com.autonavi.minimap");  
				  startActivity(intent); 
				
			}
		});
		tv_baidu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = null;
				try {
					// Intent.getIntent parses the intent: URI form, whose scheme and package after
					// #Intent decide which app receives it.
					intent =Intent.getIntent("intent://map/direction?origin=latlng:"+NowLatitude+","+NowLontitude+"|name:"+NowAddress+"&destination=latlng:"+Latitude+","+Longitude+"|name:"+EndAddress+"&mode=driving&region=&src=thirdapp.navi.yourCompanyName.yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				startActivity(intent);
				
			}
		});
		tv_tenxun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = null;
				try {
					// The same route in the qqmap scheme, from the saved address and coordinates
					// to the shop.
					intent=Intent.getIntent("qqmap://map/routeplan?type=drive&from="+NowAddress+"&fromcoord="+NowLatitude+","+NowLontitude+"&to="+EndAddress+"&tocoord="+Latitude+","+Longitude);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				startActivity(intent);
				
				
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopup.dismiss();
				
			}
		});
			
		

	}
	/**
	 * Reports whether a package is installed by asking the PackageManager for its info;
	 * NameNotFoundException means absent and yields false.
	 */
	public boolean isAppInstalled(String packagename)  
	{  
		PackageInfo packageInfo;  
		try  
		{  
			packageInfo = getPackageManager().getPackageInfo(packagename, 0);  
		}  
		catch (PackageManager.NameNotFoundException e)  
		{  
			packageInfo = null;  
			e.printStackTrace();  
		}  
		if (packageInfo == null)  
		{  
			return false;  
		}  
		else  
		{  
			return true;  
		}  
	}  
	
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is given the activity's resume, pause and destroy calls so it can pause and
		// release its rendering along with the activity.
		mv_BDMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mv_BDMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mv_BDMapView.onDestroy();
	}
}
