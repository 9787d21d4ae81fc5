/*
 * Shows a list of related products fetched from the shop API for the guid and shopid in the
 * launching intent, and opens a product detail screen when a row is tapped. onCreate calls
 * addList, which shows a loading dialog and creates an ImageAdapter whose constructor starts a
 * background thread for the fetch. That thread posts its result to handler, which either swaps in
 * the adapter's array or shows the no-content notice. The loading dialog closes on the first
 * getView call or on message 2. addLayout wires the back button and a popup menu whose entries
 * navigate elsewhere and finish this screen.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belritro.sjt.util.HttpConn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGoodsMoreActivity extends Activity{

	/**
	 * The row click listener and the handler reach the adapter through this field, so each call to
	 * addList replaces the adapter they act on.
	 */
	private ImageAdapter adapter ;
	/**
	 * Used only by the adapter's background thread; its getArray1 result is parsed as a JSON array
	 * of products.
	 */
	private HttpConn httpget = new HttpConn();
	/**
	 * Loading dialog shared by addList, getView and handler; each addList call replaces it with a
	 * new one.
	 */
	private Dialog pBar;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newgoods_main2);
		
		// addList runs before options is assigned, and this order still works: the adapter starts
		// empty, so getView is first called only after handler delivers data on the main thread,
		// which happens after onCreate has returned.
		addList();
		//图像加载的配置
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.showStubImage(R.drawable.pic1)//下载中显示的图片
		.showImageForEmptyUri(R.drawable.pic1)//url为空时显示的图片
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.showImageOnFail(R.drawable.pic1)//下载失败时显示的图片
		.cacheInMemory()//内存缓存
		.cacheOnDisc()//强制在SD卡上的缓存图像
    	.build();
		// Needs the views inflated by setContentView: title, back, more and grid.
		addLayout();
	}


	
	private void addList(){
		
		//显示加载对话框
		pBar = new Dialog(NewGoodsMoreActivity.this,R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();

		// The pull-to-refresh widget wraps a ListView, and the adapter and click listener go on
		// that inner list, which is why its positions include the header row.
		ListView listview = ((PullToRefreshListView) this.findViewById(R.id.listview)).getRefreshableView();

		// Creating the adapter starts the network fetch at once.
		adapter = new ImageAdapter(this);
		listview.setAdapter(adapter);
		this.registerForContextMenu(listview);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// Tapping list position 3 reads the guid of productList index 2 and passes it
					// as the "guid" extra.
					Intent intent = new Intent(getApplicationContext(),ProductDetails2.class);
					
					// position 0 is the pull-to-refresh header
					intent.putExtra("guid", adapter.getInfo(arg2 - 1).getString("guid"));
					NewGoodsMoreActivity.this.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		});
	}
	//布局
	private void addLayout(){
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("相关商品");
		//返回按钮
		LinearLayout back = (LinearLayout) NewGoodsMoreActivity.this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewGoodsMoreActivity.this.finish();
			}
		});
		//选项
		LinearLayout more = (LinearLayout) NewGoodsMoreActivity.this.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_short, null);
				PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// A background together with focus lets a touch outside the popup, or the back
				// key, dismiss it.
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setFocusable(true);

				
				//获取整个窗口中的位置坐标
				Rect outRect = new Rect();
				NewGoodsMoreActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
				float density = getResources().getDisplayMetrics().density;
				
				// Places the popup just below a 50dp bar: with density 2 and a visible top of 50,
				// y = 50 + (int)(100 - 6) = 144.
				int y = outRect.top + (int) (50 * density - 6);
				
				WindowManager manager = getWindowManager();
				Display display =manager.getDefaultDisplay();
				int screenwidth = display.getWidth();
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
				linearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int linearlength = linearLayout.getMeasuredWidth();//布局的长度
				
				// x centres the menu horizontally: a 1080-wide screen and a measured width of 300
				// give (1080 - 300) / 2 = 390. The layout is measured UNSPECIFIED first because it
				// has not been laid out yet.
				pop.showAtLocation((View) NewGoodsMoreActivity.this.findViewById(R.id.grid), Gravity.TOP, (screenwidth-linearlength)/2, y);
				
				// Each menu entry finishes this screen after starting the next one, so this screen
				// is not left behind it.
				LinearLayout menu1 = (LinearLayout) view.findViewById(R.id.menu1);
				menu1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),MainActivity.class);
						NewGoodsMoreActivity.this.startActivity(intent);
						NewGoodsMoreActivity.this.finish();
					}
				});
				LinearLayout menu2 = (LinearLayout) view.findViewById(R.id.menu2);
				menu2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only a true islogin flag opens the mall; otherwise the login screen
						// opens instead.
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						boolean islogin = preferences.getBoolean("islogin", false);
						if(islogin){
							Intent intent = new Intent(getApplicationContext(),MallActivity.class);
							NewGoodsMoreActivity.this.startActivity(intent);
						}else{
							Intent intent = new Intent(getApplicationContext(),UserLogin.class);
							NewGoodsMoreActivity.this.startActivity(intent);
						}
						NewGoodsMoreActivity.this.finish();
					}
				});
				LinearLayout menu3 = (LinearLayout) view.findViewById(R.id.menu3);
				menu3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Same login gate as the mall entry, here leading to the cart.
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						boolean islogin = preferences.getBoolean("islogin", false);
						if(islogin){
							Intent intent = new Intent(getApplicationContext(),CartActivity2.class);
							NewGoodsMoreActivity.this.startActivity(intent);
						}else{
							Intent intent = new Intent(getApplicationContext(),UserLogin.class);
							NewGoodsMoreActivity.this.startActivity(intent);
						}
						NewGoodsMoreActivity.this.finish();
					}
				});
				
				LinearLayout menu4 = (LinearLayout) view.findViewById(R.id.menu4);
				menu4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),com.example.fangJDSliding.CatalogueActivity.class);
						NewGoodsMoreActivity.this.startActivity(intent);
						NewGoodsMoreActivity.this.finish();
					}
				});
			}
		});
		
		
	}
	//定义适配器
	public class ImageAdapter extends BaseAdapter{
		/**
		 * Starts empty so getCount is 0 until the handler replaces the whole array with the fetched one.
		 */
		private JSONArray productList = new JSONArray();
		
		public ImageAdapter(Context context) {
			
			// The fetch runs off the main thread; results reach the adapter and views only through
			// handler messages, which run on the main thread.
			new Thread(){
				public void run() {
					try {
						StringBuffer str = httpget.getArray1("/Api/Shop/showloveproduct.ashx?guid="+getIntent().getStringExtra("guid")+"&shopid="+getIntent().getStringExtra("shopid"));
						JSONArray productList = new JSONArray(str.toString());
						// An empty array sends message 2 and then still sends message 1 with that
						// empty array, so the notice shows and the adapter is left with zero rows.
						if(productList.length()==0){ //集合长度为0
							
							handler.sendEmptyMessage(2);
						}
						Message msg = Message.obtain();
						msg.what = 1 ;
						msg.obj = productList;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						// A response that does not parse as a JSON array is handled like an empty
						// result.
						handler.sendEmptyMessage(2);
						e.printStackTrace();
					}
				};
			}.start();	
		}
		/**
		 * Returns the product at pos, or null with a logged trace when pos is outside the array.
		 */
		public JSONObject getInfo(int pos){
			JSONObject obj = null;
			try {
				obj = productList.getJSONObject(pos);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}

		
		// 返回List集合的长度
		@Override
		public int getCount() {
			return productList.length();
		}

		// 返回position本身
		@Override
		public Object getItem(int position) {

			// Returns the position, not the product; product JSON is read through getInfo.
			return position;
		}

		// 返回集合对应的position
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The first row drawn means data has arrived, so on success this is where the loading
			// dialog closes.
			if(pBar.isShowing()){
				pBar.dismiss();
			}
			// Recycled row views are reused as they are; only a new one is inflated and given the
			// list background.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.collect_item, parent, false);
				convertView.setBackgroundResource(R.drawable.listbg);
			}
			try {
				
				TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
				TextView textView2 = (TextView) convertView.findViewById(R.id.textView2);
				
				
				textView1.setText(productList.getJSONObject(position).getString("name"));
				// Shows the price with two decimals: a shopprice of 12.5 appears as ￥12.50.
				textView2.setText("￥"+new DecimalFormat("0.00").format(productList.getJSONObject(position).getDouble("shopprice")));
				
				
				
				
				ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// When isdown_img is true, no image load is started for the row.
				boolean isdown_img = preferences.getBoolean("isdown_img", false);
				
				//			图像加载的代码
				if(!isdown_img){
					// The product's originalimage path is appended to the store host to form the
					// image URL.
					ImageLoader.getInstance().displayImage("http://store.example"+productList.getJSONObject(position).getString("originalimage"), imageView1, options);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
	}
	
	
	/**
	 * Created with the activity on the main thread, so its messages run there. Message 1 installs
	 * a fetched array, message 2 shows the no-content notice, and message 3 calls addList again,
	 * which brings a new dialog, a new adapter and a new fetch.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Replacing the array and then calling notifyDataSetChanged makes the list query
				// getCount again and draw the rows.
				adapter.productList = (JSONArray) msg.obj;
				adapter.notifyDataSetChanged();
			}
			if(msg.what == 2){
				pBar.dismiss();
				TextView nocontentTextView = (TextView) NewGoodsMoreActivity.this.findViewById(R.id.nocontent);
				nocontentTextView.setVisibility(View.VISIBLE);
				
			}
			if(msg.what == 3){
				addList();
			}
			super.handleMessage(msg);
		}

	};
}
