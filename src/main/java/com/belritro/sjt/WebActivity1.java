/*
 * Displays the page named by the "Url" intent extra in a WebView with JavaScript and DOM storage
 * on and caching off, and keeps every followed link inside the view. With no extra it shows a
 * toast and loads a fallback page. The back key first steps back through the page history and only
 * leaves the activity when there is none.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebActivity1 extends Activity {

	private WebView webview;

	private String weburl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new webViewClient());

		webview.setWebChromeClient(new WebChromeClient());

		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);
		set.setDomStorageEnabled(true);
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);

		weburl = getIntent().getStringExtra("Url");

		try {
			if (weburl == null) {
				Toast.makeText(getApplicationContext(), "url错误！", Toast.LENGTH_SHORT).show();
				webview.loadUrl("http://m.baidu.com");
			} else {

				// 读取已登录用户名
				SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// The default is "", so a missing key gives an empty string that passes the null
				// test below, and the page still loads.
				String username = share.getString("username", "");
				System.out.println("username: " + username);
				if (username != null) {
					webview.loadUrl(weburl);
				} else {
					Toast.makeText(getApplicationContext(), "用户名为空！", Toast.LENGTH_SHORT).show();
					webview.loadUrl("http://m.baidu.com");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 按返回键
		webview.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
						webview.goBack();
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听回退键
			if (webview.canGoBack()) {
				webview.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	class webViewClient extends WebViewClient {

		/**
		 * Loading the URL here and returning true keeps navigation in this view instead of handing
		 * it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true; // 在当前WebView中打开链接
		}
	}
}
