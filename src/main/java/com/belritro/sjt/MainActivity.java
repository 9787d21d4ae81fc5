/*
 * Runs a shopping app's home screen. The screen is a scrolling page with a banner gallery, two
 * banner images, a fixed eight-item menu, flash-sale, category, shop and "you may like" grids, and
 * a bottom navigation bar. onCreate builds the views and submits one Runnable per section to a
 * thread pool; each fetches JSON through HttpConn, fills a shared list or builds a new one, and
 * sends a numbered Message to handler, which updates the matching grid on the main thread.
 * Pull-down reruns the loaders, and pull-up requests the next "you may like" page through
 * pageIndex. Alongside, it compares a remote version code with the installed one and can download
 * and install a new APK. It also starts periodic location updates that are stored in shared
 * preferences for the product queries, and refreshes the cart and unread-message badges on each
 * resume.
 */
package com.belritro.sjt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.adapter.GalleryAdapter;
import com.example.adapter.MainLeiMuAdpater;
import com.example.adapter.MainShangChengFengLeiAdpater;
import com.example.adapter.MainShangChengFengLeiAdpater2;
import com.example.adapter.MainTimeShoppingAdpater;
import com.example.adapter.TuiJianGoodShoppingAdpater;
import com.example.adapter.YouLikeAdpater;
import com.example.fangJDSliding.CatalogueActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belritro.sjt.bean.MainLeiMuNews;
import com.belritro.sjt.bean.MainTimeShoppingNews;
import com.belritro.sjt.bean.MianShangChengFengLeiNews;
import com.belritro.sjt.bean.TuiJianGoodShoppingNews;
import com.belritro.sjt.bean.YouLikeNews;
import com.belritro.sjt.util.DensityUtils;
import com.belritro.sjt.util.HttpConn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;
import com.fenletro.app.zxing.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Acts as the click listener for every tappable view registered in initLayout and as the
 * pull-to-refresh listener of the scroll view; numbered messages to handler are the only path from
 * worker threads back to the views.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	/**
	 * 二维码
	 */
	private static final int SCANNING_REQUEST_CODE = 1;
	/**
	 * Assigned to the current instance in onCreate, so it points at the most recently created home
	 * screen.
	 */
	public static MainActivity instance;
	private LinearLayout er, xiaoxi, search;
	private PullToRefreshScrollViewExtend scrollView;
	private TextView msg_img;
	/**
	 * One indicator dot per banner URL, rebuilt by initGroupView whenever the gallery is refilled;
	 * index i matches list_url position i.
	 */
	private ImageView[] point;
	/**
	 * Sum of two unread counts, written by the getMessage thread and read by handler case 1 after
	 * that thread sends message 1; 0 after a failed parse.
	 */
	private int unreadCount;
	private ViewGroup point_group;
	private GalleryAdapter adapter;
	private Gallery gallery;
	private ImageView titlebar, er_img,
	main_tonext1, main_tonext2, main_tonext3, main_tonext4;
	/**
	 * categoryAdapter serves the first category grid when there are at most four categories,
	 * adapterV when there are more; adapterH shows the remainder in the second grid.
	 */
	MainShangChengFengLeiAdpater categoryAdapter, adapterV;
	MainShangChengFengLeiAdpater2 adapterH;
	YouLikeAdpater youLikeAdapter;
	MainTimeShoppingAdpater flashSaleAdapter;
	private Dialog dialog;
	private MyGridView main_gridview, qianggou, shangchengfenglei1, shangchengfenglei2, haodian, youLike;
	private RelativeLayout navigation_classify, navigation_nearshop, navigation_cart,
			navigation_user;
	private TextView xiaoxi_tv, er_tv;
	/**
	 * Built once by initMenu; its order fixes which item-click case in initGroupAction opens which
	 * screen.
	 */
	private List<MainLeiMuNews> menuItems;
	private List<TuiJianGoodShoppingNews> shops;
	/**
	 * Shared HTTP helper for the pool loaders, getUpdate, getMessage and CartCountTask; loadShops
	 * creates its own instance.
	 */
	private HttpConn httpget = new HttpConn();
	private InputStream is;
	private FileOutputStream fos;
	/**
	 * verCode and newCode are filled by the getUpdate thread and compared in handler case 10;
	 * fileSize and sumSize feed the percentage in case 8.
	 */
	private int fileSize, sumSize, verCode, newCode;
	private ProgressDialog pBar;
	/**
	 * flashSales and categories are cleared and refilled in place by their loaders, so the
	 * adapters built on them in handler cases 2 and 3 only need notifyDataSetChanged.
	 */
	private List<MainTimeShoppingNews> flashSales = new ArrayList<MainTimeShoppingNews>();
	private List<MianShangChengFengLeiNews> categories = new ArrayList<MianShangChengFengLeiNews>();
	/**
	 * listV holds categories 0 to 3 for the first grid and listH the rest for the second grid;
	 * both are rebuilt in handler case 3.
	 */
	private ArrayList<MianShangChengFengLeiNews> listV = new ArrayList<MianShangChengFengLeiNews>();
	private ArrayList<MianShangChengFengLeiNews> listH = new ArrayList<MianShangChengFengLeiNews>();
	/**
	 * 你可能喜欢
	 */
	private List<YouLikeNews> youLikeItems = new ArrayList<YouLikeNews>();
	// 循环图
	private int index = 0;
	/**
	 * Drives the banner auto-advance; handler case 5 cancels it and schedules a fresh one each
	 * time the gallery is refilled, so one schedule is active at a time.
	 */
	private Timer timer = new Timer();
	/**
	 * Created in onCreate before getNetwork runs, because the retry button of its dialog submits
	 * to this pool.
	 */
	private ExecutorService executorPool;
	// 标题
	private String[] menuNames = { "超市", "日用百货", "休闲娱乐", "生活服务", "餐厅", "现调饮料", "特价商品", "全部" };
	/**
	 * Parallel to menuNames: entry i of both arrays forms menu item i, and initMenu loops over
	 * this array's length, so both need the same count, eight here.
	 */
	private int[] image = { R.drawable.chaoshi, R.drawable.quanqiugou, R.drawable.xiuxian, R.drawable.shenghuo, R.drawable.shangjitang,
			R.drawable.zizhiyinping, R.drawable.jiangjiapaihang, R.drawable.quanbu };
	/**
	 * ShopGGlist is kept after addGallery so a gallery click can look up the Url of the tapped
	 * banner; ShopGGlist_image holds the list behind the two fixed banner images.
	 */
	private JSONArray ShopGGlist, ShopGGlist_image;
	/**
	 * Image URLs for the gallery (list_url) and for main_guanggao1 and main_guanggao2
	 * (horizontal_url), each taken from an entry's Value field.
	 */
	private ArrayList<String> list_url = new ArrayList<String>();
	private ArrayList<String> horizontal_url = new ArrayList<String>();
	private ImageView main_guanggao1, main_guanggao2;
	/**
	 * Disk caching without memory caching, with one placeholder for empty URI, loading and
	 * failure; used by handler case 13.
	 */
	DisplayImageOptions guanggaoOptions;
	// 定位系统
	private LocationClient mLocationClient = null;
	/**
	 * Writes each location fix to shared preferences, where later product requests read it.
	 */
	private BDLocationListener myListener = new MyLocationListener();
	/**
	 * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
	 * finishes the activity.
	 */
	private long exitTime;

	/**
	 * Order matters: initLayout must run before initMenu, whose initGroupAction sets an adapter on
	 * main_gridview, and before the loaders, whose messages touch the views; executorPool must
	 * exist before getNetwork, since its retry button submits to it.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		guanggaoOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_pic_add).showImageOnLoading(R.drawable.no_pic_add)
				.showImageOnFail(R.drawable.no_pic_add).cacheInMemory(false).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).build();

		MainActivity.instance = this;

		initLayout();
		initMenu();
		// A cached pool gives each concurrent task its own thread, so the six loaders run in
		// parallel and their messages reach handler in whatever order the responses finish.
		executorPool = Executors.newCachedThreadPool();
		executorPool.execute(addGallery);// 广告
		executorPool.execute(addMainImage);// 广告
		executorPool.execute(loadFlashSales);// 限时抢购
		executorPool.execute(loadCategories);// 商城分类
		executorPool.execute(loadShops);// 好店推荐
		executorPool.execute(loadYouLike);// 你可能喜欢
		// getNetwork only shows a toast or dialog; the loaders above are already submitted either
		// way.
		getNetwork();
		getUpdate();
		initLocation();// 获取位置

	}

	/**
	 * Badges are refreshed on every return to this screen, so changes made in the cart or message
	 * screens show up here.
	 */
	@Override
	protected void onResume() {
		CartCountTask task = new CartCountTask();
		task.execute();
		getMessage();
		super.onResume();

	}

	/**
	 * Looks up every view the screen uses and registers this activity as click and refresh
	 * listener; the ids registered here are the ones onClick switches on.
	 */
	@SuppressLint("InlinedApi")
	public void initLayout() {
		er_tv = (TextView) findViewById(R.id.er_tv);
		xiaoxi_tv = (TextView) findViewById(R.id.xiaoxi_tv);
		er_img = (ImageView) findViewById(R.id.er_img);
		msg_img = (TextView) findViewById(R.id.msg_img);
		search = (LinearLayout) findViewById(R.id.search);
		point_group = (ViewGroup) findViewById(R.id.view_group);
		gallery = (Gallery) findViewById(R.id.gallery);
		titlebar = (ImageView) findViewById(R.id.titlebar);
		xiaoxi = (LinearLayout) findViewById(R.id.message);
		main_guanggao1 = (ImageView) findViewById(R.id.main_guanggao1);
		main_guanggao2 = (ImageView) findViewById(R.id.main_guanggao2);
		main_gridview = (MyGridView) findViewById(R.id.main_gridview);
		qianggou = (MyGridView) findViewById(R.id.qianggou);
		shangchengfenglei1 = (MyGridView) findViewById(R.id.shangchengfenglei1);
		shangchengfenglei2 = (MyGridView) findViewById(R.id.shangchengfenglei2);
		haodian = (MyGridView) findViewById(R.id.haodian);
		youLike = (MyGridView) findViewById(R.id.youLike);
		main_tonext1 = (ImageView) findViewById(R.id.main_tonext1);
		main_tonext2 = (ImageView) findViewById(R.id.main_tonext2);
		main_tonext3 = (ImageView) findViewById(R.id.main_tonext3);
		main_tonext4 = (ImageView) findViewById(R.id.main_tonext4);
		scrollView = (PullToRefreshScrollViewExtend) findViewById(R.id.scrollView);

		er = (LinearLayout) findViewById(R.id.erwei);

		// 底部
		navigation_classify = (RelativeLayout) findViewById(R.id.navigation_classify);
		navigation_nearshop = (RelativeLayout) findViewById(R.id.navigation_nearshop);
		navigation_cart = (RelativeLayout) findViewById(R.id.navigation_cart);
		navigation_user = (RelativeLayout) findViewById(R.id.navigation_user);

		// 设置监听
		main_tonext1.setOnClickListener(this);
		main_tonext2.setOnClickListener(this);
		main_tonext3.setOnClickListener(this);
		main_tonext4.setOnClickListener(this);
		main_guanggao1.setOnClickListener(this);
		main_guanggao2.setOnClickListener(this);
		search.setOnClickListener(this);
		er.setOnClickListener(this);
		xiaoxi.setOnClickListener(this);
		navigation_classify.setOnClickListener(this);
		navigation_nearshop.setOnClickListener(this);
		navigation_cart.setOnClickListener(this);
		navigation_user.setOnClickListener(this);
		scrollView.setOnRefreshListener(this);
	}

	/**
	 * The listener is registered before start so no fix is missed; with a scan span of 10000 ms
	 * the client keeps delivering fixes about every ten seconds until onDestroy stops it.
	 */
	private void initLocation() {

		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		int span = 10 * 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为10000ms
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
		// 开启定位
		mLocationClient.start();

	}

	/**
	 * Fetches the remote version file on a new thread, extracts its versionCode with parser and
	 * reads the installed versionCode. It then sends message 10, so the comparison and the dialog
	 * happen on the main thread. Both codes are written before the message is sent.
	 */
	public void getUpdate() {
		new Thread() {
			public void run() {
				StringBuffer result = httpget.getArray1("/Settings/versionCode.xml");
				if (result.toString() != "") {
					newCode = parser(result.toString());
					try {
						verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					Message msg = handler.obtainMessage();
					msg.what = 10;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * With no active network at all a dialog appears: OK dismisses it and resubmits five loaders
	 * (not addMainImage), No opens system settings. With an active but disconnected network only a
	 * toast is shown.
	 */
	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			if (!mNetworkInfo.isConnected()) {
				Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
			}
		} else {
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);
			Button ok = (Button) dialog.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();

					executorPool.execute(addGallery);
					executorPool.execute(loadFlashSales);
					executorPool.execute(loadCategories);
					executorPool.execute(loadShops);
					executorPool.execute(loadYouLike);
				}
			});
			Button no = (Button) dialog.findViewById(R.id.no);
			no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Rebuilds one 8 dp dot per banner URL with the first highlighted, then keeps the highlight in
	 * step with the gallery selection.
	 */
	private void initGroupView() {
		if (list_url.size() != 0) {
			point_group.removeAllViews();
			point = new ImageView[list_url.size()];
			for (int j = 0; j < list_url.size(); j++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(getApplicationContext(), 8), DensityUtils.dp2px(getApplicationContext(), 8)));
				point[j] = imageView;
				if (j == 0) {
					point[j].setBackgroundResource(R.drawable.point);
				} else {
					point[j].setBackgroundResource(R.drawable.point1);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(getApplicationContext(), 8),
						DensityUtils.dp2px(getApplicationContext(), 8)));
				// These margins are raw pixel values, unlike the dp-converted size.
				layoutParams.leftMargin = 5;
				layoutParams.rightMargin = 5;
				point_group.addView(imageView, layoutParams);
			}
		}
		// The listener is attached even when list_url is empty; it then loops over no dots.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < list_url.size(); i++) {
					// The dot is chosen by position modulo the URL count: with 3 URLs, position 7
					// highlights dot 1 and position 3 dot 0.
					if (i == position % list_url.size()) {
						point[i].setBackgroundResource(R.drawable.point);
					} else {
						point[i].setBackgroundResource(R.drawable.point1);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Fills the fixed eight-item menu from the two parallel arrays and wires up its clicks; no
	 * network call is involved.
	 */
	public void initMenu() {
		menuItems = new ArrayList<MainLeiMuNews>();
			for (int i = 0; i < image.length; i++) {
				MainLeiMuNews news = new MainLeiMuNews();
				news.setName(menuNames[i]);
				news.setImage(image[i]);
				menuItems.add(news);
			}
		initGroupAction();
	}

	/**
	 * Walks the XML events and returns the integer text of the first versionCode element, e.g. 12
	 * for <versionCode>12</versionCode>. It returns 0 when no such element exists or parsing
	 * fails, which case 10 treats as no newer version. A non-numeric value throws
	 * NumberFormatException, which these catches do not handle.
	 */
	public int parser(String content) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			StringReader in = new StringReader(content);
			parser.setInput(in);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("versionCode".equals(name)) {
						return Integer.parseInt(parser.nextText().toString());
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Shows a non-cancelable dialog with only an update button, so the user must start the
	 * download to close it. The button prepares pBar as a horizontal progress dialog and calls
	 * downFile, which shows its own progress dialog.
	 */
	private void doNewVersionUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件更新").setCancelable(false).setMessage("发现有新版本");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				pBar = new ProgressDialog(MainActivity.this);
				// 设置禁止取消关闭
				pBar.setCancelable(false);
				// 设置对话框样式
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				String result = "http://downloads.example/update/app.apk";
				downFile(result);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shows a blocking progress dialog and downloads on a new thread through getFileFromServer.
	 * After a one-second pause it opens the installer only when the APK carries this app's package
	 * name and signatures, and otherwise deletes the file. Any exception, including the one raised
	 * when unmounted storage yields a null file, only dismisses the dialog.
	 */
	public void downFile(final String result) {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载");
		pd.setCancelable(false);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(result, pd);
					sleep(1000);
					if (isSignedLikeThisApp(file)) {
						installApk(file);
					} else {
						file.delete();
					}
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * An unreadable or unsigned archive gives false. Otherwise the package names must match and
	 * Arrays.equals needs the same signatures in the same order and count; if the installed
	 * package cannot be looked up, the result is also false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return getPackageName().equals(archive.packageName) && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the file to the system package installer through ACTION_VIEW with the APK MIME type;
	 * the user still confirms the install there.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Drops every pending message and posted runnable, including the delayed onRefreshComplete
	 * from a pull-down. The banner Timer keeps running and queues new message 6 requests. The
	 * image memory cache is cleared to release bitmaps while the screen is hidden.
	 */
	protected void onPause() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}

	/**
	 * Repeats the clear from onPause for any message queued between the two callbacks.
	 */
	protected void onStop() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		super.onStop();
	}

	/**
	 * Stops the location client started in initLocation, so fixes stop being written to
	 * preferences.
	 */
	protected void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * The first back press, or one more than 2000 ms after the last hint, shows a hint and records
	 * the time; a second press within 2000 ms finishes the activity. Returning true consumes the
	 * key, so the default back handling never runs for it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) >= 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// When auto-login is off, leaving clears islogin so the next launch treats the
				// user as logged out; commit writes synchronously before finish. A missing
				// autologin defaults to true, which keeps the login.
				boolean autologin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("autologin", true);
				if (!autologin) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					editor.putBoolean("islogin", false);
					editor.commit();
				}
				finish();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Read once per click. The cart, user and message entries open the login screen instead of
		// their target when this is false, passing an extra whose key marks the origin: cart for
		// both cart and messages, mall for user.
		boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false);

		switch (v.getId()) {
		case R.id.navigation_classify:
			startActivity(new Intent(getApplicationContext(), CatalogueActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.navigation_nearshop:
			startActivity(new Intent(getApplicationContext(), NearShopActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.navigation_cart:
			if (islogin) {
				startActivity(new Intent(getApplicationContext(), CartActivity2.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				Intent intent = new Intent(getApplicationContext(), UserLogin.class);
				intent.putExtra("cart", "");
				startActivity(intent);
			}
			break;
		case R.id.navigation_user:
			if (islogin) {
				startActivity(new Intent(getApplicationContext(), MallActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				Intent intent = new Intent(getApplicationContext(), UserLogin.class);
				intent.putExtra("mall", "");
				startActivity(intent);
			}
			break;
		// 二维码
		case R.id.erwei:
			// Opens the scanner expecting a result under SCANNING_REQUEST_CODE; with CLEAR_TOP, a
			// scanner already in the task is brought forward and the activities above it are
			// closed.
			Intent intent = new Intent(getApplicationContext(), MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNING_REQUEST_CODE);
			break;
		case R.id.message:
			if (islogin) {
				startActivity(new Intent(getApplicationContext(), MyMessage.class));
			} else {
				Intent i = new Intent(getApplicationContext(), UserLogin.class);
				i.putExtra("cart", "");
				startActivity(i);
			}
			break;
		case R.id.search:
			startActivity(new Intent(getApplicationContext(), SearchActivity.class));
			break;
		// Both banner images open the same life-service list with code 831, the same target as
		// menu position 3.
		case R.id.main_guanggao1:
			Intent intent_guanggao1 = new Intent(getApplicationContext(), LifeService.class);
			intent_guanggao1.putExtra("code", "831");
			intent_guanggao1.putExtra("title", " 生活服务");
			startActivity(intent_guanggao1);
			break;
		case R.id.main_tonext1:

			// Opens the flash-sale result list for product category code 1 with an empty member
			// login id.
			Intent it = new Intent(getApplicationContext(), PanicResultActivity.class);
			it.putExtra("MemLoginID", "");
			it.putExtra("ProductCategoryCode", "1");
			startActivity(it);
			break;
		case R.id.main_tonext2:
			startActivity(new Intent(getApplicationContext(), CatalogueActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
			// 附近的店
		case R.id.main_tonext3:
			startActivity(new Intent(getApplicationContext(), NearShopActivity.class));
			break;
		case R.id.main_guanggao2:
			Intent intent_guanggao2 = new Intent(getApplicationContext(), LifeService.class);
			intent_guanggao2.putExtra("code", "831");
			intent_guanggao2.putExtra("title", " 生活服务");
			startActivity(intent_guanggao2);
			break;
		case R.id.main_tonext4:
			startActivity(new Intent(getApplicationContext(), AllActivity.class));
			break;

		}
	}

	/**
	 * Attaches the menu adapter and maps each grid position to a screen; positions follow the
	 * order of menuNames, so reordering that array means reordering these cases.
	 */
	public void initGroupAction() {
		MainLeiMuAdpater adpater = new MainLeiMuAdpater(menuItems, getApplicationContext());
		main_gridview.setAdapter(adpater);
		main_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position above 7 matches no case and does nothing.
				switch (position) {
				case 0:
					Intent intentChaoShi = new Intent(getApplicationContext(), SupermarketActivity.class);
					startActivity(intentChaoShi);
					break;
				case 1:
					Intent intentRiYongBaiHuo = new Intent(getApplicationContext(), QuanQiuGouActivity.class);
					startActivity(intentRiYongBaiHuo);
					break;
				case 2:
					Intent intent2 = new Intent(getApplicationContext(), LifeService.class);
					intent2.putExtra("code", "8");
					intent2.putExtra("title", "休闲娱乐");
					startActivity(intent2);
					break;
				case 3:
					Intent intent3 = new Intent(getApplicationContext(), LifeService.class);
					intent3.putExtra("code", "831");
					intent3.putExtra("title", " 生活服务");
					startActivity(intent3);
					break;
				case 4:
					Intent intentCanTing = new Intent(getApplicationContext(), DiningRoomActivity.class);
					startActivity(intentCanTing);
					break;
				case 5:
					Intent intentXianTiaoYinLiao = new Intent(getApplicationContext(), SelfDrinkActivity.class);
					startActivity(intentXianTiaoYinLiao);
					break;
				case 6:
					Intent intentTeJiaPaiMai = new Intent(getApplicationContext(), JiangJiaActivity.class);
					startActivity(intentTeJiaPaiMai);
					break;
				case 7:
					startActivity(new Intent(getApplicationContext(), AllActivity.class));
					break;
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// This resets to the first page so loadYouLike clears youLikeItems instead of appending. Mode BOTH
		// turns pull-up back on after message 14 or the 48-item limit switched it off.
		pageIndex = 1;
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// The same loaders as onCreate except addMainImage, so the two banner images are not
		// reloaded by a pull-down.
		executorPool.execute(addGallery);
		executorPool.execute(loadFlashSales);
		executorPool.execute(loadCategories);
		executorPool.execute(loadShops);
		executorPool.execute(loadYouLike);
		// Ends the refresh after 2000 ms even if no loader message arrives first; a message ends
		// it sooner, since handler calls onRefreshComplete for every message.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.onRefreshComplete();
			}
		}, 2000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Each request asks for four items (pageCount=4), so with full pages the limit is passed
		// at 49 or more: after 12 pages there are 48 and one more page loads, after 13 there are
		// 52 and pull-up is switched off.
		if (youLikeItems.size() > 48) {
			scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			Toast.makeText(getApplicationContext(), "没有商品了", Toast.LENGTH_SHORT).show();
			scrollView.onRefreshComplete();
		} else {
			// The pull-up indicator stops when handler receives loadYouLike's message, which that
			// Runnable always sends.
			executorPool.execute(loadYouLike);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so every message is handled
	 * there; each message first ends any pull-to-refresh animation, then dispatches on what.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) { // process incoming messages here
			scrollView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				// The badge caps at 99+: 150 unread shows 99+, 7 shows 7, and 0 shows the blank
				// background with no text.
				if (unreadCount == 0) {
					msg_img.setBackgroundResource(R.drawable.news_blank);
					msg_img.setText("");
				} else {
					msg_img.setBackgroundResource(R.drawable.num_icon);
					if (unreadCount > 99) {
						msg_img.setText("99+");
					} else {
						msg_img.setText(unreadCount + "");
					}
				}
				break;
			case 2:
				// The adapter is created on the first message and only notified afterwards,
				// because loadFlashSales refills the same flashSales list; the click listener
				// reads that list by position.
				if (flashSaleAdapter == null) {
					flashSaleAdapter = new MainTimeShoppingAdpater(getApplicationContext(), flashSales);
					qianggou.setAdapter(flashSaleAdapter);
				} else {
					flashSaleAdapter.notifyDataSetChanged();
				}
				qianggou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getApplicationContext(), ProductDetails2.class);
						intent.putExtra("guid", flashSales.get(position).getGuid());
						intent.putExtra("type", "限时抢购");
						startActivity(intent);
					}
				});
				break;
			case 3:
				// Up to four categories fill only the first grid. With more, the first four go to
				// grid one and the rest to grid two: six categories give listV indexes 0 to 3 and
				// listH indexes 4 and 5.
				if (categories.size() <= 4) {
					if (categoryAdapter == null) {
						categoryAdapter = new MainShangChengFengLeiAdpater(categories, getApplicationContext());
						shangchengfenglei1.setAdapter(categoryAdapter);
					} else {
						categoryAdapter.notifyDataSetChanged();
					}
					shangchengfenglei1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(MainActivity.this, SortList.class);
							intent.putExtra("name", categories.get(position).getName());
							intent.putExtra("code", categories.get(position).getCode());
							startActivity(intent);
						}
					});
				} else {
					listV.clear();
					for (int i = 0; i < categories.size(); i++) {
						if (i < 4) {
							listV.add(categories.get(i));
						}
						if (i >= 4) {
							break;
						}
					}

					if (adapterV == null) {
						adapterV = new MainShangChengFengLeiAdpater(listV, getApplicationContext());
						shangchengfenglei1.setAdapter(adapterV);
					} else {
						adapterV.notifyDataSetChanged();
					}
					shangchengfenglei1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(MainActivity.this, SortList.class);
							intent.putExtra("name", listV.get(position).getName());
							intent.putExtra("code", listV.get(position).getCode());
							startActivity(intent);
						}
					});

					listH.clear();

					for (int i = 0; i < categories.size(); i++) {
						if (i > 3)
							listH.add(categories.get(i));
					}

					if (adapterH == null) {
						adapterH = new MainShangChengFengLeiAdpater2(listH, getApplicationContext());
						shangchengfenglei2.setAdapter(adapterH);
					} else {
						adapterH.notifyDataSetChanged();
					}
					shangchengfenglei2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(MainActivity.this, SortList.class);
							intent.putExtra("name", listH.get(position).getName());
							intent.putExtra("code", listH.get(position).getCode());

							startActivity(intent);
						}
					});
				}
				break;
			case 5:
				// A new adapter is built on each refill, then the dots and the auto-advance timer
				// are rebuilt to match the new URL count.
				adapter = new GalleryAdapter(MainActivity.this, list_url);
				gallery.setAdapter(adapter);
				initGroupView();
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							// Maps the gallery position back to a banner entry by modulo, as the
							// dots do. Only a Url of 36 characters containing a hyphen, the shape
							// of a GUID string, opens product details; any other Url does nothing.
							int imagePosition = position % ShopGGlist.length();
							String code = ShopGGlist.getJSONObject(imagePosition).getString("Url");
							if (code.length() == 36 && code.contains("-")) {
								Intent it = new Intent(getApplicationContext(), ProductDetails2.class);
								it.putExtra("guid", code);
								startActivity(it);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				adapter.notifyDataSetChanged();
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// First advance after 8000 ms, then every 5000 ms; the old timer is cancelled just
				// above so a refresh does not leave two timers moving the gallery.
				timer = new Timer();
				timer.schedule(new MyTimerTask(), 8000, 5 * 1000);
				break;
			case 6:
				// index was set on the timer thread to the current selection plus one, so each
				// tick moves the gallery one banner forward.
				gallery.setSelection(index);
				break;
			case 8:
				// Integer percent of bytes done: 512 of 2048 gives 51200 / 2048 = 25.
				int percent = sumSize * 100 / fileSize;
				pBar.setProgress(percent);
				break;
			case 9:
				pBar.cancel(); // 关闭ProgressBar
				// 下载完毕后，重新跳转会自动安装新的apk
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the installer for dyhNew.apk in the external storage root in a new task,
				// then finishes this screen.
				intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "dyhNew.apk")), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				break;
			case 10:
				// Only a strictly higher remote code shows the dialog; an equal code or a parse
				// result of 0 shows nothing.
				if (newCode > verCode) {
					doNewVersionUpdate();
				}
				break;
			case 11:
				// Takes the list built by loadShops and wraps it in a new adapter; shops is
				// replaced before the listener reads it by index.
				shops = (List<TuiJianGoodShoppingNews>) msg.obj;
				TuiJianGoodShoppingAdpater shopAdapter = new TuiJianGoodShoppingAdpater(shops, getApplicationContext());
				haodian.setAdapter(shopAdapter);
				haodian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						Intent intent = new Intent(getApplicationContext(), SyShopActivity.class);
						intent.putExtra("shopid", shops.get(i).getShopID());
						intent.putExtra("shopname", shops.get(i).getShopName());
						startActivity(intent);
					}
				});
				break;
			case 12:
				// Page 1 is a fresh load, since a pull-down resets pageIndex, so the list is
				// cleared before appending. Later pages append to the items already shown.
				if (msg.arg1 == 1) {
					youLikeItems.clear();
				}
				youLikeItems.addAll((List<YouLikeNews>) msg.obj);
				// The next pull-up asks for the page after the one just shown: arg1 of 3 sets
				// pageIndex to 4.
				pageIndex = msg.arg1 + 1;
				// youLikeItems stays the same list object, so after the first page the adapter
				// only needs notifying.
				if (youLikeAdapter == null) {
					youLikeAdapter = new YouLikeAdpater(youLikeItems, getApplicationContext());
					youLike.setAdapter(youLikeAdapter);
				} else {
					youLikeAdapter.notifyDataSetChanged();
				}
				youLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getApplicationContext(), ProductDetails2.class);
						intent.putExtra("guid", youLikeItems.get(position).getGuid());
						startActivity(intent);
					}
				});
				break;
			case 13:
				// Only the first two URLs are used, in order, for the two fixed images; with a
				// single URL main_guanggao2 keeps what it showed.
				for (int i = 0; i < horizontal_url.size(); i++) {
					if (i == 0) {
						ImageLoader.getInstance().displayImage(horizontal_url.get(i), main_guanggao1, guanggaoOptions);
					} else if (i == 1) {
						ImageLoader.getInstance().displayImage(horizontal_url.get(i), main_guanggao2, guanggaoOptions);
					}
				}
				break;
			case 14:
				// An empty first page clears the items shown before the pull-down.
				if (msg.arg1 == 1 && youLikeAdapter != null) {
					youLikeItems.clear();
					youLikeAdapter.notifyDataSetChanged();
				}
				// Switching to pull-from-start also stops further page requests until a pull-down
				// restores both modes.
				scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			case 15:
				// Sent by loadYouLike when its response is not valid JSON or lacks the Data array.
				Toast.makeText(getApplicationContext(), "获取商品失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fetches the cart of the user stored under name, keeps its item count in the static
	 * HttpConn.cartNum and shows it on the num badge.
	 */
	class CartCountTask extends AsyncTask<Void, Void, Integer> {

		protected Integer doInBackground(Void... params) {
			StringBuffer result = httpget.getArray("/api/shoppingcart/" + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""));
			try {
				// On a parse failure cartNum keeps its previous value, so the badge shows the last
				// count that was parsed.
				HttpConn.cartNum = new JSONObject(result.toString()).getJSONArray("shoppingCart").length();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpConn.cartNum;
		}

		@SuppressWarnings("deprecation")
		protected void onPostExecute(Integer result) {
			// Any positive count is shown as is; zero hides the badge.
			if (HttpConn.cartNum > 0) {
				findViewById(R.id.num).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.num)).setText(HttpConn.cartNum + "");
			} else {
				findViewById(R.id.num).setVisibility(View.GONE);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Runs on the Timer's own thread, so it only computes the next position and asks handler to
	 * select it on the main thread.
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			index = gallery.getSelectedItemPosition();
			index = index + 1;
			Message message = handler.obtainMessage();
			message.what = 6;
			handler.sendMessage(message);
		}
	}

	/**
	 * Fetches banner list 0, replaces list_url with each entry's Value and keeps the array in
	 * ShopGGlist for click lookups.
	 */
	public Runnable addGallery = new Runnable() {
		@Override
		public void run() {
			StringBuffer result = httpget.getArray("/api/ShopGGlist/0");
			try {
				ShopGGlist = new JSONObject(result.toString()).getJSONArray("ImageList");
				if (list_url.size() > 0) {
					list_url.clear();
				}
				for (int i = 0; i < ShopGGlist.length(); i++) {
					list_url.add(ShopGGlist.getJSONObject(i).getString("Value"));
				}

				Message message = handler.obtainMessage();
				// Message 5 goes out only for a non-empty list, so an empty response leaves the
				// current gallery and timer unchanged; a JSON failure sends nothing.
				if (ShopGGlist.length() > 0) {
					message.what = 5;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Works like addGallery for banner list 7, feeding main_guanggao1 and main_guanggao2 through
	 * message 13.
	 */
	public Runnable addMainImage = new Runnable() {
		@Override
		public void run() {
			StringBuffer result = httpget.getArray("/api/ShopGGlist/7");
			try {
				ShopGGlist_image = new JSONObject(result.toString()).getJSONArray("ImageList");
				if (horizontal_url.size() > 0) {
					horizontal_url.clear();
				}
				for (int i = 0; i < ShopGGlist_image.length(); i++) {
					horizontal_url.add(ShopGGlist_image.getJSONObject(i).getString("Value"));
				}

				Message message = handler.obtainMessage();
				if (ShopGGlist_image.length() > 0) {
					message.what = 13;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	// 获取消息
	private void getMessage() {
		// Makes two requests for the user stored under name and adds the noread field of the first
		// to the Count field of the second. Any parse failure sets the sum to 0, and message 1 is
		// sent either way, so the badge always updates.
		new Thread() {
			@Override
			public void run() {
				StringBuffer result = httpget.getArray("/api/membermessage/list/1/" + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""));

				StringBuffer result1 = httpget.getArray("/api/membermessage/tomember/list?pageIndex=1&pageSize=5&ReLoginID="
						+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""));
				try {
					unreadCount = new JSONObject(result.toString()).getInt("noread") + new JSONObject(result1.toString()).getInt("Count");
				} catch (JSONException e) {
					unreadCount = 0;
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 限时抢购
	public Runnable loadFlashSales = new Runnable() {
		// Requests three flash-sale products near the stored location within Distance 0.5, maps
		// the Data array through Gson and swaps the result into flashSales before message 2. A
		// JSON failure before clear keeps the old items and sends nothing.
		@Override
		public void run() {
			StringBuffer buffer = httpget.getArray("/api/flashsaleproductlist2/?pageIndex=1&pageSize=3&Longitude="
					+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "") + "&Latitude="
					+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "") + "&Distance=0.5");
			try {
				JSONObject object = new JSONObject(buffer.toString());
				JSONArray ja = object.getJSONArray("Data");
				flashSales.clear();
				Gson gson = new Gson();
				ArrayList<MainTimeShoppingNews> data = gson.fromJson(ja.toString(), new TypeToken<ArrayList<MainTimeShoppingNews>>() {
				}.getType());
				flashSales.addAll(data);
				Message message = handler.obtainMessage();
				message.what = 2;
				handler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	// 商城分类
	public Runnable loadCategories = new Runnable() {
		// Rebuilds categories from the productcatagory array. Name goes to LeiName and Keywords to
		// Name, so handler case 3 passes the Keywords value as the name extra; a missing logoimg
		// becomes an empty string through optString.
		public void run() {
			StringBuffer buffer = httpget.getArray("/api/productcatagory/0");
			try {
				JSONObject object = new JSONObject(buffer.toString());
				JSONArray ja = object.getJSONArray("productcatagory");
				categories.clear();
				for (int i = 0; i < ja.length(); i++) {
					MianShangChengFengLeiNews news = new MianShangChengFengLeiNews();
					JSONObject jt = ja.getJSONObject(i);
					news.setId(jt.getInt("ID"));
					news.setCode(jt.getString("Code"));
					news.setImage(jt.optString("logoimg"));
					news.setLeiName(jt.getString("Name"));
					news.setName(jt.getString("Keywords"));
					categories.add(news);
					Gson gson = new Gson();
					// Logs the whole list built so far on every pass, so n categories give n log
					// lines of growing length.
					Log.i("tsy", gson.toJson(categories) + "----------");
				}
				Message message = handler.obtainMessage();
				message.what = 3;
				handler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public Runnable loadShops = new Runnable() {
		@Override
		public void run() {
			// A new list is built on each run and handed to case 11, which makes it shops and builds
			// a new adapter for it, unlike the other grids, which are only notified.
			List<TuiJianGoodShoppingNews> shops = new ArrayList<TuiJianGoodShoppingNews>();
			HttpConn conn = new HttpConn();
			// Asks for three shops of category 002 with IsASC=false.
			StringBuffer buffer = conn.getArray("/api/shopsByShopCategory?pageIndex=1&pageCount=3&OderStatus=1&keyKeyword=&IsASC=false&ShopCategoryID=002");
			try {
				JSONObject jo = new JSONObject(buffer.toString());
				JSONArray ja = jo.getJSONArray("Data");
				// Each field is read with getString, so an item missing any of them throws, the
				// catch runs, and no message is sent for the whole list.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject item = ja.getJSONObject(i);
					TuiJianGoodShoppingNews shop = new TuiJianGoodShoppingNews();
					shop.setGuid(item.getString("Guid"));
					shop.setImage(item.getString("Banner"));
					shop.setShopName(item.getString("ShopName"));
					shop.setShopID(item.getString("ShopID"));
					shop.setMemLoginID(item.getString("MemLoginID"));
					shops.add(shop);
				}
				Message message = handler.obtainMessage();
				message.what = 11;
				message.obj = shops;
				handler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * This is the next page loadYouLike will request. It starts at 1 and is reset to 1 by pull-down.
	 */
	int pageIndex = 1;

	// 你可能喜欢
	public Runnable loadYouLike = new Runnable() {
		@Override
		public void run() {
			Message message = handler.obtainMessage();
			// The page is read once and handed on in arg1 with the items, so that youLikeItems and
			// pageIndex change only on the main thread, where the grid reads them.
			message.arg1 = pageIndex;

			// pageCount=4 sets the page size that the 48-item limit in onPullUpToRefresh counts
			// against.
			StringBuffer buffer = httpget.getArray("/api/product/list2/003?pageIndex=" + message.arg1
					+ "&pageCount=4&sorts=SaleNumber&isASC=false&IsReal=1&Longitude="
					+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "") + "&Latitude="
					+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "") + "&Distance=0.5&name=");
			try {
				JSONObject object = new JSONObject(buffer.toString());
				JSONArray ja = object.getJSONArray("Data");
				// Three outcomes: items give message 12, an empty Data array gives 14, and a JSON
				// failure gives 15; the message is always sent, which also ends the
				// pull-to-refresh.
				if (ja.length() > 0) {
					Gson gson = new Gson();
					ArrayList<YouLikeNews> list = gson.fromJson(ja.toString(), new TypeToken<ArrayList<YouLikeNews>>() {
					}.getType());
					message.obj = list;

					message.what = 12;
				} else {
					message.what = 14;
				}
			} catch (JSONException e) {
				message.what = 15;
				e.printStackTrace();
			}
			handler.sendMessage(message);

		}
	};

	/**
	 * When storage is mounted, downloads path into updata.apk in the external storage root and
	 * updates pd as bytes arrive. Otherwise it returns null without making any request. Connection
	 * and read failures propagate to the caller.
	 */
	public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			pd.setMax(100);
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
			if (file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream truncates any earlier updata.apk, so each download starts from an
			// empty file.
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// Percent of the length the server reported: 300000 of 1200000 bytes gives 25.
				int progress = (int) ((float) total / conn.getContentLength() * 100);
				// 获取当前下载量
				pd.setProgress(progress);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			return null;

		}
	}

	/**
	 * Called by the location client for each fix.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes are stored as strings under "latitude" and "lontitude". loadFlashSales and loadYouLike
			// read the same keys with that spelling and send empty values until the first fix
			// arrives.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			editor.putString("latitude", location.getLatitude() + "");
			editor.putString("lontitude", location.getLongitude() + "");
			editor.putString("NowAddress", location.getAddrStr());
			// commit writes synchronously, so a loader started after this returns reads the new
			// coordinates.
			editor.commit();
		}

	}

}
