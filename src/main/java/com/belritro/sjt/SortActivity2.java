/*
 * Lists the child categories of the category given by the id extra. A worker thread fetches
 * /api/productcatagory/{id}, keeps the JSON array in sortList and the names in names, and the
 * handler binds names to the list on the main thread. Tapping row i opens SortList with entry i's
 * Name and Code, and the title comes from the name extra.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The children of a category (extras id, name, code): a child opens SortList with its name and code.
 */
public class SortActivity2 extends Activity implements OnClickListener {
	private ListView listview;
	private LinearLayout back;
	private HttpConn conn = new HttpConn();
	private Dialog pBar;
	/**
	 * sortList and names are filled in the same order, so a list position is also an index into
	 * this array.
	 */
	private JSONArray sortList = new JSONArray();
	private List<String> names = new ArrayList<String>();
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pBar.dismiss();
			switch (msg.what) {
			case 1:
				// A new adapter is built over names on each successful load.
				listview.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.sort_item2, R.id.name, names));
				listview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getApplicationContext(), SortList.class);
						try {
							// position indexes sortList directly, because names was built from it
							// entry by entry.
							intent.putExtra("name", sortList.getJSONObject(position).getString("Name"));
							intent.putExtra("code", sortList.getJSONObject(position).getString("Code"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "请求网络失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort2);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
		listview = (ListView) findViewById(R.id.listview);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		getData();
	}

	public void getData() {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				// The request sits outside the try, so only JSON errors are mapped to code 2.
				StringBuffer buffer = conn.getArray("/api/productcatagory/" + getIntent().getStringExtra("id"));
				try {
					sortList = new JSONObject(buffer.toString()).getJSONArray("productcatagory");
					// Cleared before refilling, so a repeated load does not append duplicate
					// names.
					names.clear();
					for (int i = 0; i < sortList.length(); i++) {
						names.add(sortList.getJSONObject(i).getString("Name"));
					}
					msg.what = 1;
				} catch (JSONException e) {
					msg.what = 2;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
