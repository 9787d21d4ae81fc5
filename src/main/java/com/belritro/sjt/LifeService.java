/*
 * Two-pane browser. The intent's code extra selects the top-level categories, and its title extra
 * fills the header. Worker threads fetch and parse the JSON and post to handler, which alone
 * updates the lists and adapters. When the categories arrive, the first one is shown
 * automatically; picking any category fetches that category's products, sorted by sales, together
 * with the stored location. The selection map's "tag" entry holds the selected category position
 * and is handed to the category adapter. Tapping a product opens ProductDetailsO2O with its guid.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.SelfAdpater1;
import com.example.adapter.SelfShangPingAdpater;
import com.belritro.sjt.bean.SelfShangPingNews;
import com.belritro.sjt.util.HttpConn;
import com.belritro.sjt.util.SelfFenLeiNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeService extends Activity implements View.OnClickListener {
	
	private TextView self_text;
	private ListView self_listview1;
	private ListView self_listview2;
	private LinearLayout ll_back;
	private HttpConn conn=new HttpConn();
	private List<SelfFenLeiNews> categories; //一级分类
	private List<SelfShangPingNews> products=new ArrayList<SelfShangPingNews>();//二级商品
	/**
	 * Holds a single key, "tag", mapped to the selected category index. The same map instance is
	 * given to SelfAdpater1, so it is updated in place and never replaced.
	 */
	private HashMap<String,Integer> selection=new HashMap<String,Integer>();
	private TextView self_title;
	SelfAdpater1 categoryAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_contro);
		// Starts with position 0 selected, matching the first category that the handler loads by
		// default.
		selection.put("tag", 0);
		getInitView();
		getLeftCatagory();
		
	}
	public void getInitView(){
		
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		self_listview1=(ListView) findViewById(R.id.self_listview1);
		self_listview2=(ListView) findViewById(R.id.self_listview2);
		self_text=(TextView) findViewById(R.id.self_text);
		self_title=(TextView) findViewById(R.id.self_title);
		self_title.setText(getIntent().getStringExtra("title"));
		ll_back.setOnClickListener(this);
		
	}
	
	 //一级分类：categories
		public void getLeftCatagory(){
			// A fresh list on each call. The worker thread fills it, and the handler reads it only
			// after message 1, which is posted once the loop has finished.
			categories=new ArrayList<SelfFenLeiNews>();
			new Thread( new Runnable() {
				
				@Override
				public void run() {
					StringBuffer buffer = conn.getArray("/api/productcatagory/"+getIntent().getStringExtra("code"));
					 try {
						JSONObject jo=new JSONObject(buffer.toString());
						 JSONArray ja = jo.getJSONArray("productcatagory");
						 for (int i = 0; i < ja.length(); i++) {
							 SelfFenLeiNews news=new SelfFenLeiNews();
							 JSONObject jo1 = ja.getJSONObject(i);
							 news.setID(jo1.getString("ID"));
							 news.setName(jo1.getString("Name"));
							 news.setCode(jo1.getString("Code"));
							 categories.add(news);
						}
						 Message message = handler.obtainMessage();
						 message.what = 1;
						 handler.sendMessage(message);
						 
					} catch (JSONException e) {
						// On malformed JSON no message is posted, so the category pane stays empty
						// and no products are loaded.
						e.printStackTrace();
					}
				}
			}).start();
	}
	
		
		
	 //二级商品：products
		public void getRightCatagory(final String code){
			new Thread( new Runnable() {
				
				@Override
				public void run() {
					// the products are handed to the main thread, which replaces the field products' contents
					List<SelfShangPingNews> products = new ArrayList<SelfShangPingNews>();
					// Requests the first page with pageCount=500, sorted by SaleNumber in
					// descending order (isASC=false). The coordinates come from preferences saved
					// under "lontitude" and "latitude" and are empty when those are absent;
					// Distance=0 is sent as is.
					StringBuffer buffer = conn.getArray("/api/product/list2/"+code+"?pageIndex=1&pageCount=500&sorts=SaleNumber&isASC=false&IsReal=0&Longitude="
					+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")
					+"&Latitude="
					+PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")
					+"&Distance=0&name=");
					 try {
						JSONObject jo1=new JSONObject(buffer.toString());
						 JSONArray ja = jo1.getJSONArray("Data");
						 for (int i = 0; i < ja.length(); i++) {
							 JSONObject jao = ja.getJSONObject(i); 
							 SelfShangPingNews news=new SelfShangPingNews();
							 news.setBuyCount(jao.getString("SaleNumber"));
							 news.setGuid(jao.getString("Guid"));
							 news.setName(jao.getString("Name"));
							 news.setOriginalImage(jao.getString("OriginalImage"));
							 news.setShopPrice(jao.getString("ShopPrice"));
							 news.setUnitName(jao.getString("UnitName"));
							 products.add(news);
						}
						 Message message = handler.obtainMessage();
						 message.what = 2;
						 // The new list travels in msg.obj, so the worker never touches the
						 // products field that the adapter is bound to.
						 message.obj = products;
						 handler.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
	}
		
		private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// An empty result leaves both panes blank and skips the default selection.
					if(categories.size()>0){
						if(categoryAdapter==null){
							categoryAdapter=new SelfAdpater1(selection,categories, getApplicationContext());
						}
						self_listview1.setAdapter(categoryAdapter);
						//默认值
						self_text.setText(categories.get(0).getName());
						// Loads the first category's products so the right pane is not empty on
						// entry.
						getRightCatagory(categories.get(0).getCode());
						
						self_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								self_text.setText(categories.get(position).getName());
								// The position is stored before notifyDataSetChanged, so the
								// adapter redraws with the new selection.
								selection.put("tag", position);
								categoryAdapter.notifyDataSetChanged();
								// Each click starts a separate request; whichever answer reaches
								// the handler last is what fills the right pane.
								getRightCatagory(categories.get(position).getCode());
							}
						});
					}
					break;
				case 2:
					// The field's contents are replaced rather than the field being reassigned, so
					// the click listener's products reference keeps matching the rows the new
					// adapter shows.
					products.clear();
					products.addAll((List<SelfShangPingNews>) msg.obj);
					//点击商品
					final SelfShangPingAdpater productAdapter=new SelfShangPingAdpater(products,getApplicationContext());
					self_listview2.setAdapter(productAdapter);
					self_listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(getApplicationContext(),
									ProductDetailsO2O.class);
							// position indexes products, which is the list this adapter displays.
							intent.putExtra("guid", products.get(position).getGuid());
							startActivity(intent);
						}
					});
					
					break;

				default:
					break;
				}
			}
		};
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}
}
