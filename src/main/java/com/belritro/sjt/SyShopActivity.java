/*
 * Shows one shop's home screen: a pager of ad images with page dots, four product grids (new,
 * recommended, hot and featured, requested as type 1 to 4), and a button that collects or
 * uncollects the shop for the stored user. onCreate binds the views and shows a progress dialog,
 * then starts six background threads: the ad request, the four grid requests and the collection
 * check. Each thread calls the shared HttpConn, parses the JSON reply and posts a Message to the
 * handler, which runs on the UI thread and branches on its what code (3 ads, 1/11/12/13 grids, 5
 * check, 4 add, 2 delete). The handler alone touches the widgets. The lists and adUrls are filled
 * by the worker threads and read by the handler once the matching message arrives.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.example.adapter.GuangGaoListAdpater;
import com.example.adapter.SyShopAdpater;
import com.belritro.sjt.bean.SyShopNews;
import com.belritro.sjt.util.HttpConn;
import com.fenletro.app.zxing.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页店铺
 */
public class SyShopActivity extends Activity {
	private Thread thread;
	/**
	 * One HttpConn is shared by every worker thread this screen starts; each call passes a
	 * relative API path and the returned StringBuffer is parsed as JSON.
	 */
	private HttpConn conn = new HttpConn();
	/**
	 * Filled by the ad worker thread from each ImageList entry's Value; the pager adapter and
	 * initPoint read it after message 3, so there is one dot per URL.
	 */
	private ArrayList<String> adUrls = new ArrayList<String>();
	private Dialog pBar;// 等待提示框
	private List<SyShopNews> list; // 新品列表
	private List<SyShopNews> list2; // 推荐列表
	private List<SyShopNews> list3; // 热门列表
	private List<SyShopNews> list4; // 精品列表
	/**
	 * Shop id from the starting Intent; it is put in every request URL here and passed on to the
	 * search, list, info and AllActivity screens.
	 */
	private String shopid;
	private MyGridView syshop_myGridview1;
	private MyGridView syshop_myGridview2;
	private MyGridView syshop_myGridview3;
	private MyGridView syshop_myGridview4;
	private ImageView syshop_back;
	private EditText et_search;
	private ViewPager syshop_viewpager;
	/**
	 * One dot view per ad image, rebuilt by initPoint; the first uses the point drawable and the
	 * rest point1.
	 */
	private List<ImageView> tips = new ArrayList<ImageView>();
	private LinearLayout syshop_viewGroup;
	private boolean isContinue = true;
	private TextView syshop_button;
	private TextView syshop_more1;
	private TextView syshop_more2;
	private TextView syshop_more3;
	private TextView syshop_more4;
	
	private LinearLayout LinearLayout1;
	private LinearLayout LinearLayout2;
	private LinearLayout LinearLayout3;
	/**
	 * Stored username, sent as memLoginID or MemLoginID to the collection endpoints; it is an
	 * empty string when nothing is saved.
	 */
	private String name;
	private String sellid;
	/**
	 * Set to true on the tap itself, before the Add reply arrives, so a second tap takes the
	 * delete branch; reset to false when the user is not logged in or Add does not return 200.
	 */
	private Boolean isCollected=false;//未收藏
	private ImageView syshop_shoucangImage;//收藏图片
	private TextView syshop_shoucang;//收藏字样
	private TextView syshop_title;
	private AtomicInteger what = new AtomicInteger(0);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syshoplayout);
		// Read before any request starts, since each worker thread builds its URL from it.
		this.shopid=getIntent().getStringExtra("shopid");
		SharedPreferences pres = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		name = pres.getString("username", "");
		getInitView();//初始化页面控件
		// Shown before the requests start; the handler dismisses it on whichever reply arrives
		// first.
		pBar = new Dialog(SyShopActivity.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		
		// Each call starts its own thread, so the ads, the four grids and the collection state
		// load in parallel and fill in as their messages arrive, in any order.
		getData();//获取广告图片
		getData1();//获取新品
		getData2();//获取推荐商品
		getData3();
		getData4();
		checkCollect();
		
	}
	
	/**
	 * Asks the server whether this member has collected the shop and posts the reply's return
	 * field as message 5; on a JSONException nothing is posted and isCollected stays false.
	 */
	private void checkCollect() {
		new Thread(){
			public void run() {
				StringBuffer result = conn.getArray("/api/Shopcollect/Check?memLoginID="+name+"&shopid="+shopid);
				try {
					JSONObject json = new JSONObject(result.toString());
					Message msg=Message.obtain();
					msg.obj=json.getString("return");
					msg.what=5;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	public void getInitView() {
		et_search = (EditText) findViewById(R.id.et_search);
		syshop_button = (TextView) findViewById(R.id.syshop_button);
		syshop_back = (ImageView) findViewById(R.id.syshop_back);
		syshop_title = (TextView) findViewById(R.id.syshop_title);
		syshop_viewpager = (ViewPager) findViewById(R.id.syshop_viewpager);
		LinearLayout1=(LinearLayout) findViewById(R.id.LinearLayout1);
		LinearLayout2=(LinearLayout) findViewById(R.id.LinearLayout2);
		LinearLayout3=(LinearLayout) findViewById(R.id.LinearLayout3);
		syshop_shoucang=(TextView) findViewById(R.id.syshop_shoucang);
		syshop_shoucangImage=(ImageView) findViewById(R.id.syshop_shoucangImage);
		syshop_more1=(TextView) findViewById(R.id.syshop_more1);
		syshop_more2=(TextView) findViewById(R.id.syshop_more2);
		syshop_more3=(TextView) findViewById(R.id.syshop_more3);
		syshop_more4=(TextView) findViewById(R.id.syshop_more4);
		syshop_myGridview1 = (MyGridView) findViewById(R.id.syshop_myGridview1);
		syshop_myGridview2 = (MyGridView) findViewById(R.id.syshop_myGridview2);
		syshop_myGridview3 = (MyGridView) findViewById(R.id.syshop_myGridview3);
		syshop_myGridview4 = (MyGridView) findViewById(R.id.syshop_myGridview4);
		syshop_viewGroup = (LinearLayout) findViewById(R.id.syshop_viewGroup);
		syshop_title.setText(getIntent().getStringExtra("shopname"));//设置标题栏
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the keyboard's search action or an Enter key event; event can be null
				// for plain editor actions, hence the null check before reading its key code.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
					Intent intent=new Intent(getApplicationContext(), SearchResult.class);
					intent.putExtra("type", "search");
					intent.putExtra("shopid",shopid);
					intent.putExtra("searchstr", et_search.getText().toString());
					startActivity(intent);
					// Returning true consumes the action so the editor does not handle it further.
					return true;
				}
				
				return false;
			}
		});
		
		syshop_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		syshop_more1.setOnClickListener(new OnClickListener() {//新品
			public void onClick(View v) {
				Intent it =new Intent(getApplicationContext(), NewGoodsActivity2.class);	
				// The type values 1 to 4 match the type query that getData1 to getData4 send for
				// the grid above each button.
				it.putExtra("type", "1");
				it.putExtra("shopid", shopid);
				it.putExtra("title", "新品");
				startActivity(it);
			}
		});
		syshop_more2.setOnClickListener(new OnClickListener() {//推荐
			public void onClick(View v) {
				Intent it =new Intent(getApplicationContext(), NewGoodsActivity2.class);	
				it.putExtra("type", "2");
				it.putExtra("shopid", shopid);
				it.putExtra("title", "推荐");
				startActivity(it);
			}
		});
		syshop_more3.setOnClickListener(new OnClickListener() {//热门
			public void onClick(View v) {
				Intent it =new Intent(getApplicationContext(), NewGoodsActivity2.class);	
				it.putExtra("type", "3");
				it.putExtra("shopid", shopid);
				it.putExtra("title", "热门");
				startActivity(it);
			}
		});
		syshop_more4.setOnClickListener(new OnClickListener() {//精品
			public void onClick(View v) {
				Intent it =new Intent(getApplicationContext(), NewGoodsActivity2.class);	
				it.putExtra("type", "4");
				it.putExtra("shopid", shopid);
				it.putExtra("title", "精品");
				startActivity(it);
				
			}
		});
		 LinearLayout1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), ShopInfo.class);
				intent.putExtra("shopid", shopid);
				startActivity(intent);				
			}
		});
		// Opens the same screen with the same extra as syshop_button below.
		LinearLayout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), AllActivity.class);
				intent.putExtra("shopid", shopid);
				startActivity(intent);				
			}
		});
		syshop_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), AllActivity.class);
				intent.putExtra("shopid", shopid);
				startActivity(intent);				
			}
		});
		LinearLayout3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Not yet collected: try to add. Already collected: the else branch deletes
				// instead.
				if(!isCollected){
					isCollected=true;
					if(!name.equals(sellid)){
						// Reading the login flag and the network call both run off the UI thread;
						// the reply returns to the handler as message 4.
						new Thread(){
							@Override
							public void run() {
								//已登录则收藏店铺 否则 跳往登录界面
								SharedPreferences preferences = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								boolean islogin = preferences.getBoolean("islogin", false);
							
								if (islogin) {
									
									StringBuffer result = conn.getArray("/api/Shopcollect/Add?memLoginID="+name+"&shopid="+shopid);
									try {
										JSONObject json = new JSONObject(result.toString());
										Message msg=Message.obtain();
										msg.obj=json.getString("return");
										msg.what=4;
										handler.sendMessage(msg);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								
								}else {
									// Undo the flag set on tap so that the next tap tries to add
									// again after logging in.
									isCollected=false;
									SyShopActivity.this.startActivity(new Intent(getApplicationContext(), UserLogin.class));
								}
							}
						}.start();
					}else {
						Toast.makeText(getApplicationContext(), "不能收藏自家店铺", Toast.LENGTH_SHORT).show();
					}	
				}else {//取消
					// Delete request, with the shop and member ids as ShopID and MemLoginID; its
					// return field comes back as message 2.
					new Thread(new Runnable() {
						public void run() {
							StringBuffer result = conn.getArray("/api/Shopcollect/delete2?ShopID="+shopid+"&MemLoginID="+name);
							
							try {
								JSONObject json = new JSONObject(result.toString());
								Message msg=Message.obtain();
								msg.obj=json.getString("return");
								msg.what=2;
								handler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						};
					}).start();
					
				}
			}
		});
	}
	
	/**
	 * Created on the main thread with the activity, so handleMessage runs on the UI thread and may
	 * update views that the worker threads must not touch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message code, so the first reply of any kind hides the progress
			// dialog.
			pBar.dismiss();
			switch (msg.what) {
			case 1:
				// Reached only after getData1's thread has added every item to list; the click
				// listener looks up the item by position in that same list to pass its Guid on.
				SyShopAdpater adapter=new SyShopAdpater(list, getApplicationContext());
				syshop_myGridview1.setAdapter(adapter);
				syshop_myGridview1.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adpter, View itemView, int pos,	long id) {
						Intent intent=new Intent(getApplicationContext(), ProductDetails2.class);
						intent.putExtra("guid", list.get(pos).getGuid());
						startActivity(intent);
					}
					
				});
				break;
			case 11:
				SyShopAdpater adapter2=new SyShopAdpater(list2, getApplicationContext());
				syshop_myGridview2.setAdapter(adapter2);
				syshop_myGridview2.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adpter, View itemView, int pos,	long id) {
						Intent intent=new Intent(getApplicationContext(), ProductDetails2.class);
						intent.putExtra("guid", list2.get(pos).getGuid());
						startActivity(intent);
					}
					
				});
				break;
			case 12:
				SyShopAdpater adapter3=new SyShopAdpater(list3, getApplicationContext());
				syshop_myGridview3.setAdapter(adapter3);
				syshop_myGridview3.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adpter, View itemView, int pos,	long id) {
						Intent intent=new Intent(getApplicationContext(), ProductDetails2.class);
						intent.putExtra("guid", list3.get(pos).getGuid());
						startActivity(intent);
					}
					
				});
				break;
			case 13:
				SyShopAdpater adapter4=new SyShopAdpater(list4, getApplicationContext());
				syshop_myGridview4.setAdapter(adapter4);
				syshop_myGridview4.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adpter, View itemView, int pos,	long id) {
						Intent intent=new Intent(getApplicationContext(), ProductDetails2.class);
						intent.putExtra("guid", list4.get(pos).getGuid());
						startActivity(intent);
					}
					
				});
				break;
			// The pager gets the collected URLs and the dots are rebuilt to match their count.
			case 3:
				GuangGaoListAdpater adpater2=new GuangGaoListAdpater(getApplicationContext(), adUrls);
				syshop_viewpager.setAdapter(adpater2);
				initPoint();
				break;
			case 5://检测是否收藏过返回结果
				String result = msg.obj.toString();
				// The check endpoint's return is compared as the text true; any other value shows
				// the uncollected state and clears the flag.
				if (result.equals("true")) {//收藏过
					syshop_shoucangImage.setBackgroundResource(R.drawable.ysc);
					syshop_shoucang.setText("已收藏");
					isCollected=true;
					
				}else {//未收藏
					syshop_shoucangImage.setBackgroundResource(R.drawable.wsc);
					syshop_shoucang.setText("收藏");
					isCollected=false;
					
				}
				break;
			case 4://收藏
				String result4 = msg.obj.toString();
				// Only a return of 200 counts as success; anything else reverts the icon and text
				// and clears the flag set on tap.
				if("200".equals(result4)){
					syshop_shoucangImage.setBackgroundResource(R.drawable.ysc);
					syshop_shoucang.setText("已收藏");
					Toast toast = Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					syshop_shoucangImage.setBackgroundResource(R.drawable.wsc);
					syshop_shoucang.setText("收藏");
					isCollected=false;
				}
				break;
			case 2://取消收藏后的回调
				String result2 = msg.obj.toString();
				// On a return other than 200 the icon stays collected and isCollected stays true,
				// so the next tap tries the delete again.
				if("200".equals(result2)){
					syshop_shoucangImage.setBackgroundResource(R.drawable.wsc);
					syshop_shoucang.setText("收藏");
					isCollected=false;
				}else{
					syshop_shoucangImage.setBackgroundResource(R.drawable.ysc);
					syshop_shoucang.setText("已收藏");
					
				}
				break;
			}
		};
	};
	/**
	 * Loads the type 1 grid: fetches the list, builds one SyShopNews per Data entry from Guid,
	 * OriginalImage, Name and ShopPrice, then posts message 1.
	 */
	public void getData1() {
		// Created on the UI thread before the worker starts, so the handler and the item clicks
		// use the same list object the worker fills.
		list = new ArrayList<SyShopNews>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = conn
						.getArray("/api/product1/type/?type=1&sorts=ModifyTime&isASC=false&pageIndex=1&pageCount=2&shopid="+shopid);
				try {
					JSONObject json = new JSONObject(buffer.toString());
					JSONArray ja=json.getJSONArray("Data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo=ja.getJSONObject(i);
						SyShopNews sn=new SyShopNews();
						sn.setGuid(jo.getString("Guid"));sn.setImage(jo.getString("OriginalImage"));
						sn.setName(jo.getString("Name"));sn.setPrice(jo.getString("ShopPrice"));	
						list.add(sn);
					}
					// Sent only after every entry parses; a JSONException skips it, so this grid
					// never gets an adapter from this request.
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}).start();
	}
	/**
	 * Same flow as getData1 but with type=2, list2 and message 11.
	 */
	public void getData2() {
		list2 = new ArrayList<SyShopNews>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = conn
						.getArray("/api/product1/type/?type=2&sorts=ModifyTime&isASC=false&pageIndex=1&pageCount=2&shopid="+shopid);
				try {
					JSONObject json = new JSONObject(buffer.toString());
					JSONArray ja=json.getJSONArray("Data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo=ja.getJSONObject(i);
						SyShopNews sn=new SyShopNews();
						sn.setGuid(jo.getString("Guid"));sn.setImage(jo.getString("OriginalImage"));
						sn.setName(jo.getString("Name"));sn.setPrice(jo.getString("ShopPrice"));	
						list2.add(sn);
					}
					Message message = handler.obtainMessage();
					message.what = 11;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}).start();
	}
	/**
	 * Same flow as getData1 but with type=3, list3 and message 12.
	 */
	public void getData3() {
		list3 = new ArrayList<SyShopNews>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = conn
						.getArray("/api/product1/type/?type=3&sorts=ModifyTime&isASC=false&pageIndex=1&pageCount=2&shopid="+shopid);
				try {
					JSONObject json = new JSONObject(buffer.toString());
					JSONArray ja=json.getJSONArray("Data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo=ja.getJSONObject(i);
						SyShopNews sn=new SyShopNews();
						sn.setGuid(jo.getString("Guid"));sn.setImage(jo.getString("OriginalImage"));
						sn.setName(jo.getString("Name"));sn.setPrice(jo.getString("ShopPrice"));	
						list3.add(sn);
					}
					Message message = handler.obtainMessage();
					message.what = 12;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}).start();
	}
	/**
	 * Same flow as getData1 but with type=4, list4 and message 13.
	 */
	public void getData4() {
		list4 = new ArrayList<SyShopNews>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer buffer = conn
						.getArray("/api/product1/type/?type=4&sorts=ModifyTime&isASC=false&pageIndex=1&pageCount=2&shopid="+shopid);
				try {
					JSONObject json = new JSONObject(buffer.toString());
					JSONArray ja=json.getJSONArray("Data");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo=ja.getJSONObject(i);
						SyShopNews sn=new SyShopNews();
						sn.setGuid(jo.getString("Guid"));sn.setImage(jo.getString("OriginalImage"));
						sn.setName(jo.getString("Name"));sn.setPrice(jo.getString("ShopPrice"));	
						list4.add(sn);
					}
					Message message = handler.obtainMessage();
					message.what = 13;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}).start();
	}
	/**
	 * 初始化界面下方的点
	 */
	private void initPoint() {
		// Clearing tips and the container first lets this run again without leaving old dots
		// behind. It adds one dot per ad URL in adUrls.
		tips.clear();
		syshop_viewGroup.removeAllViews();
		for (int i = 0; i < adUrls.size(); i++) {
			ImageView imageView = new ImageView(getApplicationContext());
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(20, 20);
			imageView.setLayoutParams(params);
			imageView.setPadding(5, 5, 5, 5);
			tips.add(imageView);
			// Only the first dot gets the point drawable, matching the pager's starting page 0;
			// the others get point1.
			if (i == 0) {
				tips.get(i).setBackgroundResource(R.drawable.point);
			} else {
				tips.get(i).setBackgroundResource(R.drawable.point1);
			}
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// Margins in pixels keep the dots 5 apart on each side and 30 above the bottom of the
			// container.
			params2.leftMargin = 5;
			params2.rightMargin = 5;
			params2.bottomMargin = 30;
			syshop_viewGroup.addView(tips.get(i), params2);
		}
	}
	/**
	 * Fetches this shop's ad image list, copies each ImageList entry's Value into adUrls, then
	 * posts message 3.
	 */
	private void getData() {//获取广告图片
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The path puts the shop id and then 0 as segments rather than as query
				// parameters.
				StringBuffer buffer = conn.getArray("/api/ShopGGlistNew/"+shopid+"/0");
				try {
					JSONObject json = new JSONObject(buffer.toString());
					JSONArray ImageList = json.getJSONArray("ImageList");
					for (int i = 0; i < ImageList.length(); i++) {
						ImageView img = new ImageView(getApplicationContext());
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						// Inserting at index i only adds to the end because adUrls starts empty and
						// i counts up from 0.
						adUrls.add(i, ImageList.getJSONObject(i).getString("Value"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is outside the try, so message 3 is sent even when parsing fails, with
				// whatever URLs were added before the error, possibly none.
				Message msg=new Message();
				msg.what=3;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
}
