/*
 * Provides the address form. onCreate binds the fields from layout(), and the save button requires
 * a name, mobile number and detailed address. save() posts every field, the login name, the
 * default flag and the Guid extra to path() on a worker thread. handler finishes the screen only
 * when the server returns "200". A subclass overrides layout() and path() to reuse the same
 * validation and request.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 新增收货地址；DeliveryUpdate用同一表单修改已有地址
 */
public class DeliveryEdit extends Activity {
	/**
	 * Protected so that a subclass can fill the form before the user edits it.
	 */
	protected EditText ename, emobile, ecity, eaddress, ecode, eemail;
	protected CheckBox moren;
	private HttpConn httpget = new HttpConn();

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// "200".equals tolerates the null obj left on what 2.
			if (msg.what == 1 && "200".equals(msg.obj)) {
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		ename = (EditText) findViewById(R.id.ename);
		emobile = (EditText) findViewById(R.id.emobile);
		ecity = (EditText) findViewById(R.id.ecity);
		eaddress = (EditText) findViewById(R.id.eaddress);
		ecode = (EditText) findViewById(R.id.ecode);
		eemail = (EditText) findViewById(R.id.eemail);
		moren = (CheckBox) findViewById(R.id.moren);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Area, postcode and email are optional and may be sent empty.
				if (ename.getText().toString().trim().equals("") || emobile.getText().toString().trim().equals("")
						|| eaddress.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "请填写收货人、手机号码和详细地址", Toast.LENGTH_SHORT).show();
					return;
				}
				save();
			}
		});
	}

	/**
	 * Called by onCreate before the fields are looked up, so an override must use a layout with
	 * the same view ids.
	 */
	protected int layout() {
		return R.layout.delivery_add;
	}

	/** 保存的路径：新增；DeliveryUpdate为修改 */
	protected String path() {
		return "/api/addmemberaddress";
	}

	private void save() {
		// The fields are read on the UI thread before the worker starts.
		final String name = ename.getText().toString().trim(), mobile = emobile.getText().toString().trim(),
				area = ecity.getText().toString().trim(), address = eaddress.getText().toString().trim(),
				code = ecode.getText().toString().trim(), email = eemail.getText().toString().trim();
		// The default box is sent as IsDefault 1 or 0.
		final int isDefault = moren.isChecked() ? 1 : 0;
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				try {
					// Guid is sent empty when the Guid extra is absent.
					StringBuffer result = httpget.postArray(path(), "MemLoginID="
							+ URLEncoder.encode(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""), "utf-8")
							+ "&NAME=" + URLEncoder.encode(name, "utf-8")
							+ "&Mobile=" + URLEncoder.encode(mobile, "utf-8")
							+ "&Area=" + URLEncoder.encode(area, "utf-8")
							+ "&Address=" + URLEncoder.encode(address, "utf-8")
							+ "&Postalcode=" + URLEncoder.encode(code, "utf-8")
							+ "&Email=" + URLEncoder.encode(email, "utf-8")
							+ "&IsDefault=" + isDefault
							+ "&Guid=" + URLEncoder.encode(getIntent().getStringExtra("Guid") == null ? "" : getIntent().getStringExtra("Guid"), "utf-8"));
					msg.obj = new JSONObject(result.toString()).getString("return");
					msg.what = 1;
				} catch (JSONException | UnsupportedEncodingException e) {
					msg.what = 2;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
