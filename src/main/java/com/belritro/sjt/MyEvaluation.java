/*
 * Builds one row per entry of the array extra, each showing the product's name and image. On
 * commit, it collects every row's rating and trimmed comment into a JSON array, along with that
 * product's Guid and ProductGuid, and posts the array with the order's Guid and the stored member
 * name. The worker thread passes the server's return code to the handler, which succeeds only on
 * "200".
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reviews a done order: a rating and a comment for each of its products (extras object = the order's JSON,
 * array = its ProductList's JSON); result 1 when sent.
 */
public class MyEvaluation extends Activity {
	private HttpConn httpget = new HttpConn();
	private Dialog pBar;
	private String name;
	private JSONObject order;
	private JSONArray products;
	/**
	 * Rows are kept in products order, so items.get(i) belongs to products.getJSONObject(i) on
	 * commit.
	 */
	private ArrayList<View> items = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_evaluation);
		name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
		pBar = new Dialog(MyEvaluation.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout list = (LinearLayout) findViewById(R.id.list);
		// A parse failure stops adding rows; rows added before it stay on screen and are used on
		// commit.
		try {
			order = new JSONObject(getIntent().getStringExtra("object"));
			products = new JSONArray(getIntent().getStringExtra("array"));
			for (int i = 0; i < products.length(); i++) {
				View item = LayoutInflater.from(this).inflate(R.layout.evaluation_item, list, false);
				((TextView) item.findViewById(R.id.textView1)).setText(products.getJSONObject(i).getString("ProductName"));
				// When ProductImg is missing, optString gives "", and that empty string is what
				// gets passed to the loader.
				ImageLoader.getInstance().displayImage(products.getJSONObject(i).optString("ProductImg").replace("_100X100.jpg", ""),
						(ImageView) item.findViewById(R.id.imageView1));
				list.addView(item);
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		findViewById(R.id.commit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final JSONArray data = new JSONArray();
				try {
					for (int i = 0; i < items.size(); i++) {
						String comment = ((EditText) items.get(i).findViewById(R.id.comment)).getText().toString().trim();
						// An empty comment in any row stops the whole submission before anything
						// is sent, so every row must be filled in.
						if (comment.length() == 0) {
							Toast.makeText(getApplicationContext(), "请填写评价内容", Toast.LENGTH_SHORT).show();
							return;
						}
						JSONObject c = new JSONObject();
						c.put("Guid", products.getJSONObject(i).getString("Guid"));
						c.put("ProductGuid", products.getJSONObject(i).getString("ProductGuid"));
						// The rating is truncated to an int, so 3.5 stars is sent as 3.
						c.put("Rank", (int) ((RatingBar) items.get(i).findViewById(R.id.rbar1)).getRating());
						c.put("Comment", comment);
						data.put(c);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// The dialog is shown only after validation, so a rejected form never leaves it
				// open.
				pBar.show();
				new Thread() {
					public void run() {
						Message msg = Message.obtain();
						// Defaults to "", so any failure (network, encoding, JSON or a missing
						// return key) reaches the handler as a value other than "200" and shows
						// the failure toast.
						msg.obj = "";
						try {
							StringBuffer result = httpget.postArray("/api/order/Comment/", "OrderGuid=" + order.getString("Guid")
									+ "&MemLoginID=" + URLEncoder.encode(name, "utf-8")
									+ "&Data=" + URLEncoder.encode(data.toString(), "utf-8"));
							msg.obj = new JSONObject(result.toString()).getString("return");
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pBar.dismiss();
			if (msg.obj.equals("200")) {
				Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
				// Result code 1, sent with the original intent, tells the caller the review was
				// accepted.
				setResult(1, getIntent());
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "评价失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
