/*
 * Lists the user's delivery addresses and hands the tapped one back to the activity that started
 * this screen. onResume rebinds the buttons and calls getData. getData shows a progress dialog and
 * loads, on a background thread, the addresses for the login name stored under "name" in default
 * shared preferences. The rows reach handler as message 1 when there are addresses and message 0
 * when there are none. A long press offers delete, which calls the delete endpoint on another
 * thread and sends message 2 with the server's return code. Result code 1 means an address was
 * chosen; 2 means the user went back.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class DeliveryAddress extends Activity {
	private Dialog pBar;
	private HttpConn httpget = new HttpConn();
	/**
	 * Rows shown by MyAdapter, each a map keyed name, mobile, address, addresscode, guid, Area and
	 * Postalcode. The handler replaces it on every load, and the delete thread reads the guid from
	 * it.
	 */
	private List<Map<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_address);
	}

	/**
	 * Loading here rather than in onCreate refreshes the list each time the screen returns, for
	 * example after adding an address in DeliveryEdit.
	 */
	protected void onResume() {
		initLayout();
		getData();
		super.onResume();
	}

	public void initLayout() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 2 tells the caller that no address was chosen; onBackPressed sends
				// the same code.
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
		// Each load creates and shows a new dialog and keeps it in pBar so the handler's branches
		// can dismiss it.
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		new Thread() {
			public void run() {
				StringBuffer strBuffer = httpget.getArray("/api/address/"
						+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""));
				Message msg = Message.obtain();
				try {
					// A fresh list is built on the worker thread for every load and handed to the main thread.
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					// The list is attached before it is filled; because the same object is filled
					// in place, the handler receives every row added below.
					msg.obj = rows;
					// Expects a top-level object with an AddressList array. If parsing fails, the
					// exception is only printed and no message is sent, so the handler does not
					// run for that load.
					JSONArray datalist = new JSONObject(strBuffer.toString()).getJSONArray("AddressList");
					if (datalist.length() != 0) {
						Map<String, String> map = null;
						for (int i = 0; i < datalist.length(); i++) {
							map = new HashMap<String, String>();
							map.put("name", datalist.getJSONObject(i).getString("NAME"));
							map.put("mobile", datalist.getJSONObject(i).getString("Mobile"));
							map.put("address", datalist.getJSONObject(i).getString("Address"));
							map.put("addresscode", datalist.getJSONObject(i).getString("AddressCode"));
							map.put("guid", datalist.getJSONObject(i).getString("Guid"));
							// Area keeps its commas here; MyAdapter strips them for display, so
							// "A,B,C" shows as "ABC".
							map.put("Area", datalist.getJSONObject(i).getString("Area"));
							map.put("Postalcode", datalist.getJSONObject(i).getString("Postalcode"));
							rows.add(map);
						}
						msg.what = 1;
					} else {
						msg.what = 0;
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// An empty result still binds an adapter over no rows, which clears rows from an
			// earlier load, and the nocontent view is shown.
			case 0:
				pBar.dismiss();
				list = (List<Map<String, String>>) msg.obj;
				((ListView) findViewById(R.id.listview)).setAdapter(new MyAdapter());
				findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
				break;
			case 1:
				pBar.dismiss();
				list = (List<Map<String, String>>) msg.obj;
				findViewById(R.id.nocontent).setVisibility(View.GONE);
				ListView listview = (ListView) findViewById(R.id.listview);
				listview.setAdapter(new MyAdapter());
				// Registering the list makes a long press open the delete menu built in
				// onCreateContextMenu.
				registerForContextMenu(listview);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
						// hand the chosen address back to the caller
						Intent intent = getIntent();
						// The extras are read from the tapped row's TextViews, not from list.
						// textView3 holds the Area text with commas removed, so the "address"
						// extra carries that text, not the Address field.
						intent.putExtra("name", ((TextView) view.findViewById(R.id.textView1)).getText());
						intent.putExtra("mobile", ((TextView) view.findViewById(R.id.textView2)).getText());
						intent.putExtra("address", ((TextView) view.findViewById(R.id.textView3)).getText());
						intent.putExtra("addresscode", ((TextView) view.findViewById(R.id.textView4)).getText());
						intent.putExtra("Postalcode", ((TextView) view.findViewById(R.id.textView5)).getText());
						// Result code 1 together with these extras marks the chosen address for
						// the caller.
						setResult(1, intent);
						finish();
					}
				});
				break;
			case 2:
				pBar.dismiss();
				// msg.obj is the server's return string; only "201" counts as deleted and reloads
				// the list through getData.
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

	/**
	 * Adapter over the list field. getItem and getItemId return fixed values, so every row is read
	 * by position from list.
	 */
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
				// A row is inflated only when no recycled view is passed in. All texts are set
				// again below, so a reused row shows its new position.
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.delivery_item, parent, false);
				view.setBackgroundResource(R.drawable.listbg);
			}
			((TextView) view.findViewById(R.id.textView1)).setText(list.get(position).get("name"));
			((TextView) view.findViewById(R.id.textView2)).setText(list.get(position).get("mobile"));
			((TextView) view.findViewById(R.id.textView3)).setText(list.get(position).get("Area").replace(",", ""));
			((TextView) view.findViewById(R.id.textView4)).setText(list.get(position).get("addresscode"));
			((TextView) view.findViewById(R.id.textView5)).setText(list.get(position).get("Postalcode"));
			return view;
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v == findViewById(R.id.listview)) {
			menu.add(0, 0, 0, "删除");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The long-pressed row's position is captured as final for the worker thread, which uses
		// it to look up that row's guid in list.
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
		// Result code 1 from a started activity closes this screen and passes result 2 back to its
		// own caller.
		if (resultCode == 1) {
			pBar.dismiss();
			setResult(2, getIntent());
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onBackPressed() {
		setResult(2, getIntent());
		finish();
		super.onBackPressed();
	}
}
