/*
 * A worker thread fetches messages addressed to the stored member name and posts the Data array to
 * the handler, which swaps it into datalist; the inner adapter reads datalist directly. Opening a
 * row shows a detail dialog. For an unread message it also asks the server to mark it read, and
 * only after a "200" answer does the handler set IsRead to 1 on that same JSON object and redraw,
 * which hides the unread marker. Handler codes: 1 list loaded, 2 load failed, 3 marked read.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的消息：打开一条消息即标为已读
 */
public class MyMessage extends Activity {
	private HttpConn httpget = new HttpConn();
	/**
	 * Starts as an empty array, so the adapter reports zero rows until the first response replaces
	 * it.
	 */
	private JSONArray datalist = new JSONArray();
	private MyAdapter adapter = new MyAdapter();
	private String name;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The reference is swapped on the main thread, and getCount reads the new array
				// when notifyDataSetChanged redraws.
				datalist = (JSONArray) msg.obj;
				// nocontent is shown only when the server returned zero messages.
				findViewById(R.id.nocontent).setVisibility(datalist.length() == 0 ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "获取消息失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// msg.obj is the very JSONObject held in datalist, so setting IsRead in place
				// updates its row without refetching.
				try {
					((JSONObject) msg.obj).put("IsRead", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_msg);
		name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				showMessage(datalist.optJSONObject(position));
			}
		});
		getData();
	}

	public void getData() {
		new Thread() {
			public void run() {
				// Asks for page 1 with pageSize=100, so only the first 100 messages are requested.
				StringBuffer result = httpget.getArray("/api/membermessage/tomember/list?pageIndex=1&pageSize=100&ReLoginID=" + name);
				Message msg = Message.obtain();
				try {
					msg.obj = new JSONObject(result.toString()).getJSONArray("Data");
					msg.what = 1;
				} catch (JSONException e) {
					// A malformed body or a missing Data key shows the failure toast and leaves
					// datalist as it was.
					msg.what = 2;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void showMessage(final JSONObject item) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.mymsg_detail);
		((TextView) dialog.findViewById(R.id.Title)).setText(item.optString("Title"));
		((TextView) dialog.findViewById(R.id.SendTime)).setText(item.optString("SendTime"));
		((TextView) dialog.findViewById(R.id.Content)).setText(item.optString("Content"));
		dialog.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// A message that is already read opens without a request; a missing IsRead counts as 0,
		// that is, unread.
		if (item.optInt("IsRead") == 0) {
			new Thread() {
				public void run() {
					StringBuffer result = httpget.getArray("/api/membermessage/read/" + item.optString("Guid") + "?ReLoginID=" + name);
					try {
						// Any other return code, or an unparsable body, leaves the message marked
						// unread locally.
						if (new JSONObject(result.toString()).getString("return").equals("200")) {
							handler.sendMessage(handler.obtainMessage(3, item));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datalist.length();
		}

		@Override
		public Object getItem(int position) {
			return datalist.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled row views are reused; every field is set again below, so a recycled row
			// never keeps stale text or a stale marker.
			if (view == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mymsg_item, parent, false);
			}
			JSONObject item = datalist.optJSONObject(position);
			((TextView) view.findViewById(R.id.Title)).setText(item.optString("Title"));
			((TextView) view.findViewById(R.id.SendTime)).setText(item.optString("SendTime"));
			// The msg view is the unread marker and is shown only while IsRead is 0.
			view.findViewById(R.id.msg).setVisibility(item.optInt("IsRead") == 0 ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
