/*
 * Shows a grid of products of one type, fetched from the server, under a title bar with a pop-up
 * navigation menu. onCreate calls addGrid, which shows a progress dialog and creates GoodsAdapter;
 * the adapter's constructor starts a worker thread that downloads up to 600 products and posts
 * message 1 or 2 to the handler. The handler runs on the main thread, dismisses the dialog, and
 * then either refreshes the grid or shows a failure toast. Tapping a cell opens ProductDetails2
 * with that row's Guid.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.util.HttpConn;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGoodsActivity extends Activity {
/**
 * Shared with the adapter's worker thread, which makes the only request on this screen.
 */
private HttpConn httpget = new HttpConn();
private GoodsAdapter adapter;
private Dialog pBar;
/**
 * Bound to the main thread that created the activity, so the worker thread hands its result here
 * instead of touching views; both cases dismiss pBar, which addGrid shows before the request
 * starts.
 */
Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			pBar.dismiss();
			// The grid re-reads getCount, which now equals the number of products in the reply.
			adapter.notifyDataSetChanged();
			break;
		case 2:
			// Message 2 means the reply could not be parsed.
			pBar.dismiss();
			Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
			break;
		}
		super.handleMessage(msg);
	}
};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.newgoods_main);
	addGrid();
	// Assigned before any cell is drawn: layout and the handler's messages both run on the main
	// thread after onCreate returns, and getView reads this field.
	options = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.EXACTLY)
	.showStubImage(R.drawable.pic1)
	.showImageForEmptyUri(R.drawable.pic1)
	.bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnFail(R.drawable.pic1)					
	.cacheInMemory().cacheOnDisc().build();
    
	addLayout();
}
/**
 * Sets the title from the "title" extra; the back button finishes, and the more button opens the
 * pop-up menu.
 */
private void addLayout() {
	
	((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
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
		    PopupWindow window = new PopupWindow(view,
		    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    window.setBackgroundDrawable(new BitmapDrawable());
		    window.setFocusable(true);

	        Rect rect = new Rect();
	        View decorView = getWindow().getDecorView();
	        decorView.getWindowVisibleDisplayFrame(rect);
	        // The offset is 50 dp minus 6 px; at density 2.0 that is 100 - 6 = 94 px below the
	        // visible frame's top.
	        int pxTopMargin = (int) (50 * getResources().getDisplayMetrics().density - 6);
	        
	        int width = getWindowManager().getDefaultDisplay().getWidth();
	        LinearLayout menu = (LinearLayout) view.findViewById(R.id.linearLayout);
	        // Measuring with UNSPECIFIED gives the menu's natural width before it is shown, which
	        // the x offset needs.
	        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        int pxWidth = menu.getMeasuredWidth();
	        // centre the menu horizontally, just below the title bar
	        window.showAtLocation((View) findViewById(R.id.grid), Gravity.TOP,
	        		((width - pxWidth) / 2), rect.top + pxTopMargin);
			LinearLayout menu1 = (LinearLayout) view.findViewById(R.id.menu1);
			LinearLayout menu2 = (LinearLayout) view.findViewById(R.id.menu2);
			LinearLayout menu3 = (LinearLayout) view.findViewById(R.id.menu3);
			LinearLayout menu4 = (LinearLayout) view.findViewById(R.id.menu4);

			// Every menu entry finishes this activity after starting its target.
			menu1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
					finish();
				}
			});
			menu2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// islogin defaults to false, so a missing flag sends the user to UserLogin
					// instead of MallActivity.
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					boolean islogin = sp.getBoolean("islogin", false);
					if (islogin) {
						startActivity(new Intent(getApplicationContext(), MallActivity.class));
					} else {
						startActivity(new Intent(getApplicationContext(), UserLogin.class));
					}
					
					finish();
				}
			});
			menu3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					// As with the previous entry: a missing or false islogin opens UserLogin
					// instead of the cart.
					boolean islogin = sp.getBoolean("islogin", false);
					if (islogin) {
						startActivity(new Intent(getApplicationContext(), CartActivity2.class));
					} else {
						startActivity(new Intent(getApplicationContext(), UserLogin.class));
					}
					
					finish();
				}
			});
			
			menu4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), CatalogueActivity.class));
					finish();
				}
			});
		}
	});
	
}
/**
 * pBar must be showing before the adapter is created, because the adapter's constructor starts the
 * request and the handler dismisses pBar when the reply arrives.
 */
public void addGrid() {
	pBar = new Dialog(this, R.style.dialog);
	pBar.setContentView(R.layout.progress);
	pBar.show();
	
	GridView gridview1 = (GridView) findViewById(R.id.gridview1);
	// A transparent selector hides the grid's default pressed highlight.
	gridview1.setSelector(new ColorDrawable(Color.TRANSPARENT));
	adapter =new GoodsAdapter(getApplicationContext());
	gridview1.setAdapter(adapter);
	gridview1.setOnItemClickListener(new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int i,
				long arg3) {
			try {
				Intent intent = new Intent(getApplicationContext(), ProductDetails2.class);
				// A row without "Guid" throws JSONException, which is logged, and no screen opens.
				intent.putExtra("guid", adapter.getInfo(i).getString("Guid"));
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	});

}
/**
 * bm holds one null per product and serves only as the row count; productList holds the JSON rows
 * that getView and getInfo read.
 */
class GoodsAdapter extends BaseAdapter{
	private ArrayList<Bitmap> bm = new ArrayList<Bitmap>();
	private JSONArray productList = new JSONArray();
	public GoodsAdapter(Context c){
		// The request runs off the main thread and fetches a single page of up to 600 products,
		// sorted by ModifyTime, newest first.
		new Thread() {
			public void run() {
				StringBuffer result = httpget.getArray("/api/product2/type/?type="+getIntent().getStringExtra("type")+"&sorts=ModifyTime&isASC=false&pageIndex=1&pageCount=600");
				JSONObject info;
				try {
					info = new JSONObject(result.toString());
					 // productList is assigned before bm grows, so any position below getCount()
					 // has a JSON row.
					 productList = info.getJSONArray("Data");
					 int len = productList.length();
					 // one placeholder per product; the count drives getCount()
					 for (int i = 0; i < len; i++) {
						 bm.add(null);
					 }
					 
					 Message message = Message.obtain();
					message.what=1;
					handler.sendMessage(message);
				} catch (JSONException e) {
					// Only a JSONException leads to message 2, so the dialog closes and a toast
					// appears.
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
				
			};

		}.start();
	}
	/**
	 * Returns null and logs the error when position has no JSON object.
	 */
	public JSONObject getInfo(int position) {
		JSONObject result = null;
		try {
			result = productList.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public int getCount() {
		return bm.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself; callers read row data through getInfo.
		return arg0;
	}

	@Override
	public long getItemId(int arg1) {
		return arg1;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
		// Recycled cells are reused, so every field below is set again for each position.
		if (convertView == null) {
    	    	convertView = LayoutInflater.from(getApplicationContext())
    					.inflate(R.layout.main_item2, parent, false);
    	    	
    	}
		try {
			TextView text2 = (TextView) convertView.findViewById(R.id.text2);
			TextView text3 = (TextView) convertView.findViewById(R.id.text3);
			ImageView image = (ImageView) convertView.findViewById(R.id.img);
			text2.setText(productList.getJSONObject(position).getString("Name"));
			// The "0.00" pattern always shows two decimals: 12.5 becomes "12.50" and 3 becomes
			// "3.00".
			text3.setText("￥"+new DecimalFormat("0.00").format(productList.getJSONObject(position).getDouble("ShopPrice")));
			                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			                // When isdown_img is true, no image is requested, and the ImageView
			                // keeps what it held when inflated or last set.
			                boolean isdown_img = sp.getBoolean("isdown_img", false);
			    			if (!isdown_img) {
			    				ImageLoader.getInstance().displayImage(productList.getJSONObject(position).getString("OriginalImage"), image, options);
							}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return convertView;
    }
}
/**
 * Built in onCreate and passed to ImageLoader in getView: stub, empty-URI and failure images, plus
 * memory and disc caching.
 */
private DisplayImageOptions options;
}
