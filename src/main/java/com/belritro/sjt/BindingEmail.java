/*
 * Binds an email address to the logged-in account. The button handler checks the trimmed input on
 * the UI thread, then update() makes two requests on a worker thread: it first reads the current
 * account record, then posts that record's RealName and Name with the new address. The worker
 * always sends one message to handler: what 1 with the server's "return" value, or what 2 on a
 * JSON or encoding error.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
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
 * 绑定邮箱：和UserInfo一样经/api/UpdateAccount保存，然后回到SafeManager
 */
public class BindingEmail extends Activity {
	private EditText email;
	private HttpConn httpget = new HttpConn();

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread, where Toast and startActivity may be called.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// "200".equals tolerates the null obj left by the what 2 path, which falls into the
			// failure toast.
			if (msg.what == 1 && "200".equals(msg.obj)) {
				Toast.makeText(getApplicationContext(), "邮箱绑定成功", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplicationContext(), SafeManager.class));
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "邮箱绑定失败", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_email);
		email = (EditText) findViewById(R.id.email);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bangdingemail).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed both here and when it is sent, so surrounding spaces never
				// reach the server. Input is rejected when BindingPhone.isEmailNO returns false.
				if (!BindingPhone.isEmailNO(email.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "邮箱格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				update(email.getText().toString().trim());
			}
		});
	}

	// 姓名等其他资料按原样一并提交
	private void update(final String mail) {
		new Thread() {
			public void run() {
				// Login name, password and member source come from default preferences and default
				// to "" and 0 when absent.
				String name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
				String pwd = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("pwd", "");
				int memberSource = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("memberSource", 0);
				Message msg = Message.obtain();
				try {
					// Fetches the account record under the response key "AccoutInfo", exactly as
					// spelled.
					JSONObject info = new JSONObject(httpget.postArray("/api/account/" + URLEncoder.encode(name, "utf-8")
							+ "?MemberSource=" + memberSource, "Pwd=" + URLEncoder.encode(pwd, "utf-8")).toString()).getJSONObject("AccoutInfo");
					// MemLoginID is the stored login name rather than the record's Name, and QQ is
					// sent empty.
					StringBuffer result = httpget.postArray("/api/UpdateAccount", "RealName=" + URLEncoder.encode(info.getString("RealName"), "utf-8")
							+ "&Name=" + URLEncoder.encode(info.getString("Name"), "utf-8")
							+ "&Email=" + URLEncoder.encode(mail, "utf-8")
							+ "&MemLoginID=" + URLEncoder.encode(name, "utf-8")
							+ "&QQ=");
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
