/*
 * Binds the logged-in member, named by the "username" preference, to a card account entered as an
 * account and a password. Tapping btn_bind checks that both fields are filled. bindLongGuanJia
 * then sends them as query parameters on a worker thread and posts the raw reply text to the
 * handler as what 0. The handler reads the numeric "return" code. On 200 it saves the password,
 * returns result code 101 with the account and finishes; any other code only shows a toast.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belritro.sjt.util.HttpConn;

import org.json.JSONException;
import org.json.JSONObject;

public class BindLongGuanJiaActivity extends Activity implements
		OnClickListener {
	private LinearLayout back;
	private Button btn_bind;
	private EditText edit_user, edit_pwd;
	private HttpConn httpget = new HttpConn();
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json=new JSONObject(msg.obj.toString());
					int getReturn=json.getInt("return");
					// 200 is the only success. Codes 404 to 407 map to specific toasts: member
					// already bound, identity card already bound, wrong account or password, and
					// member sync failed. Any other code shows an unknown-error toast.
					if (getReturn==200) {
						Toast.makeText(getApplicationContext(), "绑卡成功,请用上网卡密码进行登录或交易", Toast.LENGTH_SHORT).show();
						// The typed password is saved under both "pwd" and "PayPW", and
						// memberSource is set to 1. commit writes synchronously, before the
						// activity finishes.
						SharedPreferences.Editor edit=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
						edit.putString("pwd", edit_pwd.getText().toString().trim());
				        edit.putInt("memberSource", 1);
				        edit.putString("PayPW", edit_pwd.getText().toString().trim());
				        edit.commit();
				        Intent  intent=new Intent();
						intent.putExtra("userIdCard", edit_user.getText().toString().trim());
				        // The calling activity gets result code 101 and can read the bound account
				        // from the "userIdCard" extra.
				        setResult(101, intent);
						finish();
					}else if (getReturn==404) {
						Toast.makeText(getApplicationContext(), "该会员已绑定龙管家的卡", Toast.LENGTH_SHORT).show();
					}else if (getReturn==405) {
						 Toast.makeText(getApplicationContext(), "该身份证已经被绑定", Toast.LENGTH_SHORT).show();
					}else if (getReturn==406) {
						Toast.makeText(getApplicationContext(), "账号及密码错误", Toast.LENGTH_SHORT).show();
					}else if (getReturn==407) {
						Toast.makeText(getApplicationContext(), "同步龙管家会员信息失败", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "服务器错误", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_longguanjia);
		initlayout();
	}

	private void initlayout() {
		back = (LinearLayout) findViewById(R.id.back);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		edit_user = (EditText) findViewById(R.id.edit_user);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);

		back.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_bind:
			String longName = edit_user.getText().toString().trim();
			String longPwd = edit_pwd.getText().toString().trim();
			// Both fields are trimmed before the check, so input of only spaces counts as empty.
			if (!TextUtils.isEmpty(longName) && !TextUtils.isEmpty(longPwd)) {
				bindLongGuanJia(longName, longPwd);
			} else {
				Toast.makeText(getApplicationContext(), "请填写龙管家账号或密码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	// 绑定龙管家
	public void bindLongGuanJia(final String longName, final String longPwd) {
		// The member id is read on the main thread before the worker starts, and the worker
		// captures it as a final value.
		final String username=PreferenceManager.getDefaultSharedPreferences(this).getString("username", "");
		new Thread(new  Runnable() {
			
			@Override
			public void run() {
				StringBuffer sb=httpget.getArray("/api/UpdateIdentityCard?MemLoginID="+username+"&IdentityCard="+longName+"&Pwd="+longPwd);
				Message msg=handler.obtainMessage();
				msg.what=0;
				// Only the raw reply text crosses to the main thread; all JSON parsing happens in
				// the handler.
				msg.obj=sb.toString();
				msg.sendToTarget();
			}
		}).start();
	}

}
