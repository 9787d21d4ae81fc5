/*
 * Lists the user's delivery addresses for management. Tapping one opens DeliveryUpdate with its
 * fields, the more button opens DeliveryEdit, and a long press offers delete. getData loads on a
 * background thread and posts a Pair of display rows and the raw JSON array to handler, which
 * stores both in fields. Message 1 binds the rows, message 0 shows the nocontent view, and message
 * 2 reports a delete. The raw array is kept because DeliveryUpdate needs fields the rows omit,
 * such as AddressValue, Email and Postalcode. Result codes from started activities decide whether
 * this screen closes, opens UserInfo or reloads.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddress1 extends Activity {
	private Dialog pBar;
	/**
	 * Raw AddressList from the last load, indexed by list position when a row is tapped. Its order
	 * matches list because both are filled by the same loop.
	 */
	JSONArray datalist;
	private HttpConn httpget = new HttpConn();
	private List<Map<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_address);
	}

	protected void onResume() {
		initLayout();
		getData();
		super.onResume();
	}

	public void initLayout() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(2, getIntent());
				finish();
			}
		});
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),DeliveryEdit.class);
				startActivity(intent);
			}
		});
	}

	public void getData() {
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		new Thread() {
			public void run() {
				StringBuffer strBuffer = httpget.getArray("/api/address/"
						+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""));
				Message msg = Message.obtain();
				// A fresh list is built on the worker thread and handed to the main thread with its addresses.
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				try {
					JSONArray datalist = new JSONObject(strBuffer.toString()).getJSONArray("AddressList");
					// The Pair is built before rows are added, but it holds the same list object,
					// so the filled rows arrive with it.
					msg.obj = Pair.create(list, datalist);
					if (datalist.length() != 0) {
						Map<String, String> map = null;
						for (int i = 0; i < datalist.length(); i++) {
							map = new HashMap<String, String>();
							// getString returns the value as text even when the JSON holds a
							// number, so MyAdapter can compare it with "1".
							map.put("IsDefault", datalist.getJSONObject(i).getString("IsDefault"));
							map.put("name", datalist.getJSONObject(i).getString("NAME"));
							map.put("mobile", datalist.getJSONObject(i).getString("Mobile"));
							map.put("address", datalist.getJSONObject(i).getString("Address"));
							map.put("addresscode", datalist.getJSONObject(i).getString("AddressCode"));
							map.put("guid", datalist.getJSONObject(i).getString("Guid"));
							map.put("Area", datalist.getJSONObject(i).getString("Area"));
							list.add(map);
						}
						msg.what = 1;
					} else {
						msg.what = 0;
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					// On a parse error an empty Pair is sent as message 0, so the handler still
					// dismisses the dialog and shows the nocontent view.
					msg.what = 0;
					msg.obj = Pair.create(new ArrayList<Map<String, String>>(), new JSONArray());
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message 2 carries the delete code as a String, not a Pair, so only the load messages
			// replace list and datalist.
			if (msg.what != 2) {
				list = ((Pair<List<Map<String, String>>, JSONArray>) msg.obj).first;
				datalist = ((Pair<List<Map<String, String>>, JSONArray>) msg.obj).second;
			}
			switch (msg.what) {
			case 0:
				pBar.dismiss();
				((ListView) findViewById(R.id.listview)).setAdapter(new MyAdapter());
				findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
				break;
			case 1:
				pBar.dismiss();
				findViewById(R.id.nocontent).setVisibility(View.GONE);
				ListView listview = (ListView) findViewById(R.id.listview);
				listview.setAdapter(new MyAdapter());
				registerForContextMenu(listview);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
						// open the chosen address for editing
						Intent intent = new Intent(getApplicationContext(),DeliveryUpdate.class);
						try {
							// position indexes datalist directly, which works because rows and
							// array share one order. IsDefault is read as an int here, while
							// MyAdapter reads its string form.
							intent.putExtra("ecity",datalist.getJSONObject(position).getString("AddressValue"));
							intent.putExtra("Address",datalist.getJSONObject(position).getString("Address"));
							intent.putExtra("IsDefault",datalist.getJSONObject(position).getInt("IsDefault"));
							intent.putExtra("NAME",datalist.getJSONObject(position).getString("NAME"));
							intent.putExtra("Mobile",datalist.getJSONObject(position).getString("Mobile"));
							intent.putExtra("Postalcode",datalist.getJSONObject(position).getString("Postalcode"));
							intent.putExtra("Email",datalist.getJSONObject(position).getString("Email"));
							intent.putExtra("AddressCode",datalist.getJSONObject(position).getString("AddressCode"));
							intent.putExtra("Guid",datalist.getJSONObject(position).getString("Guid"));
							intent.putExtra("Area",datalist.getJSONObject(position).getString("Area"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case 2:
				pBar.dismiss();
				// Only the return code "201" counts as deleted; it triggers a fresh getData, which
				// shows a new dialog.
				if(msg.obj.equals("201")){
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
					getData();
				}else{
					Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.delivery_item, parent, false);
				view.setBackgroundResource(R.drawable.listbg);
			}
			// the default address gets a marker in front of the name
			String IsDefault = list.get(position).get("IsDefault");
			// The null check keeps a row without an IsDefault entry showing the plain name.
			if(IsDefault != null&&IsDefault.equals("1")){
				((TextView) view.findViewById(R.id.textView1)).setText("【默认】"+list.get(position).get("name"));
			}else{
				((TextView) view.findViewById(R.id.textView1)).setText(list.get(position).get("name"));
			}
			((TextView) view.findViewById(R.id.textView2)).setText(list.get(position).get("mobile"));
			((TextView) view.findViewById(R.id.textView3)).setText(list.get(position).get("Area").replace(",", ""));
			((TextView) view.findViewById(R.id.textView4)).setText(list.get(position).get("addresscode"));
			return view;
		}
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v == findViewById(R.id.listview)) {
			menu.add(0, 0, 0, "删除");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The long-pressed row's position is captured as final so the worker thread can read that
		// row's guid from list.
		final int selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		if(item.getItemId() == 0){
			new Thread() {
				public void run() {
					StringBuffer strBuffer = httpget.getArray("/api/address/del/" + list.get(selectedPosition).get("guid")
							+ "?t=1&MemLoginID=" + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""));
					try {
						Message msg = Message.obtain();
						msg.obj = new JSONObject(strBuffer.toString()).getString("return");
						msg.what = 2;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 closes this screen with result 2. Code 2 opens UserInfo with IsDefault "1"
		// and closes this screen. Code 3 dismisses the dialog and reloads the list. Any other code
		// changes nothing here.
		if (resultCode == 1) {
			pBar.dismiss();
			setResult(2, getIntent());
			finish();
		}else if(resultCode == 2) {
			pBar.dismiss();
			Intent intent = new Intent(this,UserInfo.class);
			 intent.putExtra("IsDefault","1");
			 startActivity(intent);
			 finish();
		}else if(resultCode == 3){
			pBar.dismiss();
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onBackPressed() {
		// Result code 2 tells the caller that the user went back, the same as the back button.
		setResult(2, getIntent());
		finish();
		super.onBackPressed();
	}
}
