/*
 * Sets a six-digit pay password. onCreate reads the member name and the stored PayPW from default
 * preferences, and hides the old-password field when nothing is stored. Save checks the format and
 * the repeat on the main thread, then posts the old and new values to /api/updatepaypwd on a
 * worker thread. The handler stores the new value in PayPW and finishes only when what is 1 and
 * the return is "200".
 */
package com.belritro.sjt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 设置支付密码（输入两次）；已有支付密码时须输入原支付密码。保存在服务器和PayPW中
 */
public class SetPwActivity extends Activity {
	private EditText oldpw, paypw, repeatpaypw;
	/**
	 * PayPW is the stored pay password; an empty value means none is set, and that decides the
	 * field's visibility and the failure message.
	 */
	private String name, PayPW;
	private HttpConn httpget = new HttpConn();

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// "200".equals also covers the failure branch, where what is 2 and obj stays null.
			if (msg.what == 1 && "200".equals(msg.obj)) {
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putString("PayPW", paypw.getText().toString()).commit();
				Toast.makeText(getApplicationContext(), "设置支付密码成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// With no stored password the toast says setting failed; otherwise it reports the
				// old password as wrong.
				Toast.makeText(getApplicationContext(), PayPW.equals("") ? "设置支付密码失败" : "原支付密码错误", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pw);
		name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
		PayPW = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("PayPW", "");
		oldpw = (EditText) findViewById(R.id.oldpw);
		paypw = (EditText) findViewById(R.id.paypw);
		repeatpaypw = (EditText) findViewById(R.id.repeatpaypw);
		// When the field is hidden, oldPwd later posts its text, which is empty unless something
		// was typed.
		oldpw.setVisibility(PayPW.equals("") ? View.GONE : View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new password must be exactly six digits: "123456" passes, while "12345" or
				// "12a456" are rejected.
				if (!paypw.getText().toString().matches("\\d{6}")) {
					Toast.makeText(getApplicationContext(), "支付密码为6位数字", Toast.LENGTH_SHORT).show();
				} else if (!paypw.getText().toString().equals(repeatpaypw.getText().toString())) {
					Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				} else {
					// Captured on the main thread for use by the worker.
					final String oldPwd = oldpw.getText().toString(), newPwd = paypw.getText().toString();
					new Thread() {
						public void run() {
							Message msg = Message.obtain();
							try {
								StringBuffer result = httpget.postArray("/api/updatepaypwd", "MemLoginID=" + URLEncoder.encode(name, "utf-8")
										+ "&oldPwd=" + oldPwd + "&newPwd=" + newPwd);
								msg.obj = new JSONObject(result.toString()).getString("return");
								msg.what = 1;
							} catch (JSONException | UnsupportedEncodingException e) {
								// A parse or encoding failure sends code 2, and the handler shows
								// the failure toast.
								msg.what = 2;
								e.printStackTrace();
							}
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		});
	}
}
