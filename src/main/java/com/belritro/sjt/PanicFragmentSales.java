/*
 * Lists flash-sale products near the saved location and opens product details when one is tapped.
 * onCreateView reads MemLoginID and ProductCategoryCode from the arguments. getData then fetches
 * up to 500 items within a distance of 0.5 on a worker thread and copies each entry of the Data
 * array into a PanicNews. After the whole array is parsed, message 1 reaches the handler on the
 * main thread, which sets the adapter and the item click listener.
 */
package com.belritro.sjt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.adapter.PanicResultAdpater;
import com.belritro.sjt.bean.PanicNews;
import com.belritro.sjt.util.HttpConn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanicFragmentSales extends Fragment{
	private String MemLoginID;
	private String ProductCategoryCode;
	private List<PanicNews> list;
	private ListView listView;
	private HttpConn conn = new HttpConn();
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.panicfragmentsales, null);
		Bundle bundle = getArguments();
		listView = (ListView) view.findViewById(R.id.listview);
		MemLoginID = bundle.getString("MemLoginID");
		ProductCategoryCode=bundle.getString("ProductCategoryCode");
		// A new load runs every time the view is created.
		getData();
		return view;
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			
				// The adapter is created only after the worker has finished filling list, so it
				// sees the full result.
				PanicResultAdpater adpater = new PanicResultAdpater(list, getActivity());
				listView.setAdapter(adpater);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								ProductDetails2.class);
						// position indexes the same list the adapter was built from; the type
						// extra marks the item as a flash-sale product for the detail screen.
						intent.putExtra("guid", list.get(position).getGuid());
						intent.putExtra("type", "限时抢购");
						startActivity(intent);
						
					}
				});
				break;

			}
		}
	};
	public void getData() {
		// A fresh list is assigned before the thread starts, so the handler and the click listener
		// read the list from the latest load.
		list = new ArrayList<PanicNews>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer buffer = conn
							.getArray("/api/flashsaleproductlist2/?&pageIndex=1&pageSize=500&Longitude="+PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("lontitude", "")+"&Latitude="+PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("latitude", "")+"&Distance=0.5");
					JSONObject jsonObject = new JSONObject(buffer
							.toString());
					JSONArray ja = jsonObject.getJSONArray("Data");
					for (int i = 0; i < ja.length(); i++) {
						PanicNews news = new PanicNews();
						JSONObject jo = ja.getJSONObject(i);
						news.setGuid(jo.getString("Guid"));
						news.setEndTime(jo.getString("EndTime"));
						news.setMarketPrice(jo.getString("MarketPrice"));
						news.setName(jo.getString("Name"));
						news.setOriginalImage(jo.getString("OriginalImage"));
						news.setRepertoryCount(jo.getString("RepertoryCount"));
						news.setShopPrice(jo.getString("ShopPrice"));
						news.setStartTime(jo.getString("StartTime"));
						list.add(news);
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
