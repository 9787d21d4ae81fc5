/*
 * Shows the signed-in member's gold count and avatar, their task list, and a grid of top-selling
 * products. onCreate shows a progress dialog and starts three background requests: product search
 * in initData, and account info plus task list in getInfo. Each thread posts a Message to the
 * shared handler, which dismisses the dialog and fills the matching view on the main thread.
 * Account requests use the name, password and memberSource saved in default SharedPreferences.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.MissionAdapter;
import com.example.adapter.MissionMode;
import com.example.adapter.YouLikeAdpater;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belritro.sjt.bean.YouLikeNews;
import com.belritro.sjt.util.HttpConn;
import com.belritro.sjt.util.NoScrollGridView;
import com.belritro.sjt.util.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	金币兑换
 */
public class GetGoldActivity extends Activity implements View.OnClickListener{

	private LinearLayout back;//返回
	private Dialog pBar;
	private TextView gold_count;//金币个数
	private NoScrollListView mission_list;
	private NoScrollGridView product_grid;
	private ImageView iv_head;//头像
	private DisplayImageOptions options;
	private HttpConn httpget = new HttpConn();
	private MissionAdapter missionAdapter;
	private ArrayList<YouLikeNews> list_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getgold_activity);
		initLayout();
		pBar=new Dialog(GetGoldActivity.this,R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		initData();
		getInfo();
		
		// Built after the requests start, but handler messages run on the main thread only after
		// onCreate returns, so options is set before case 1 uses it.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.material)
				.showImageForEmptyUri(R.drawable.material)
				.showImageOnFail(R.drawable.material)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	/**
	 * 初始化数据
	 */
	public void initData()
	{
		// Filled on the worker thread and read by the adapter only after message 2 arrives.
		list_data=new ArrayList<>();
		new Thread(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				// Asks for the first 30 products sorted by SaleNumber, descending.
				StringBuffer buffer = httpget.getArray("/api/product/search/-1?sorts=SaleNumber&isASC=false&pageIndex=1&pageCount=30&name=&IsReal=1");
				Message message = handler.obtainMessage();
				try {
					JSONObject object = new JSONObject(buffer.toString());
					JSONArray ja = object.getJSONArray("Data");
					Gson g = new Gson(); 
					ArrayList<YouLikeNews> list=g.fromJson(ja.toString(), new TypeToken<ArrayList<YouLikeNews>>(){}.getType());
					list_data.addAll(list);
					message.what = 2;
				} 
				catch (JSONException e) {
					// A reply that is not JSON or lacks Data sends code 4, which shows the
					// product-list toast.
					message.what = 4;
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	private void initLayout()
	{
		back = (LinearLayout)findViewById(R.id.back);
		gold_count = (TextView)findViewById(R.id.gold_count);
		iv_head = (ImageView)findViewById(R.id.iv_head);
		mission_list = (NoScrollListView)findViewById(R.id.mission_list);
		product_grid = (NoScrollGridView)findViewById(R.id.product_grid);
		
		back.setOnClickListener(this);
	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Dismissed on every message, so the first of the three replies closes the dialog.
			pBar.dismiss();
			switch (msg.what) 
			{
				case 1:
					try 
					{
						// msg.obj is the AccoutInfo object; Reward is shown as the gold count and
						// Photo is loaded as the avatar.
						String headImg = ((JSONObject)msg.obj).getString("Photo");//头像
						double advancePayment = ((JSONObject)msg.obj).getDouble("AdvancePayment");//余额
						String jinbi = ((JSONObject)msg.obj).getString("Reward");//金币
						gold_count.setText(jinbi+"");
						
						ImageLoader.getInstance().displayImage(headImg, iv_head, options);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				break;
				
				case 2:
					YouLikeAdpater adapter = new YouLikeAdpater(list_data,getApplicationContext());
					product_grid.setAdapter(adapter);
					
					product_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
						{
							Intent intent = new Intent(getApplicationContext(), ProductDetails2.class);
							// position indexes list_data, the same list the adapter was built
							// from, so the clicked product's guid goes to ProductDetails2.
							intent.putExtra("guid", list_data.get(position).getGuid());
							startActivity(intent);
						}
					});
					break;
				case 3:
					MissionMode mode=(MissionMode) msg.obj;
					// mode is null when the task reply failed to parse.
					if(mode!=null)
					{
						missionAdapter = new MissionAdapter(GetGoldActivity.this,mode.getData());
						 mission_list.setAdapter(missionAdapter);
					}else{
						Toast.makeText(getApplicationContext(), "获取任务列表失败", Toast.LENGTH_SHORT).show();
					}
					
					break;
				case 4:
					Toast.makeText(getApplicationContext(), "获取商品列表失败", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(getApplicationContext(), "获取用户资料失败", Toast.LENGTH_SHORT).show();
					break;
				default: break;
			}
		}
	};
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void getInfo()//获取用户资料和任务列表
	{
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Empty string when no name is saved; both threads below use this captured value.
		final String name = share.getString("name", "");//用户名
		final String pwd = share.getString("pwd", "");//密码
		final int memberSource = share.getInt("memberSource", 0);//登录来源
		new Thread()
		{
			public void run() 
			{
				Message msg = handler.obtainMessage();
				// 从服务器获取信息
				try 
				{
					//请求
					StringBuffer result = httpget.postArray("/api/account/"+ URLEncoder.encode(name, "utf-8")+"?MemberSource="+memberSource, "Pwd="+URLEncoder.encode(pwd, "utf-8"));
					// The name is URL-encoded into the path and the password into the POST body;
					// the reply's AccoutInfo object becomes msg.obj for case 1.
					msg.obj = new JSONObject(result.toString()).getJSONObject("AccoutInfo");
					msg.what = 1;
				} 
				catch (JSONException e) 
				{
					// Missing or malformed JSON shows the profile-failure toast.
					msg.what = 5;
					e.printStackTrace();
				}
				catch (Exception e) 
				{
					// Other exceptions leave what at 0, which only dismisses the dialog.
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
		new Thread(new Runnable()
		{
			
			@Override
			public void run() 
			{
				StringBuffer buffer = httpget.getArray("/api/GetMemberTask/?MemLoginID="+name);
				Gson g = new Gson();
				MissionMode modes;
				try {
					// A syntax error yields null, which case 3 reports as a task-list failure.
					modes=g.fromJson(buffer.toString(), MissionMode.class);
				} catch (JsonSyntaxException e) {
					modes = null;
				}
				Message msg = handler.obtainMessage();
				msg.what=3;
				msg.obj = modes;
				handler.sendMessage(msg);
			}
		}).start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears ImageLoader's shared memory cache when the screen closes.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
