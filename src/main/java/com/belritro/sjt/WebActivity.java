/*
 * Loads a shop-server page in a WebView, building the path from the launching intent's extras.
 * With no "type" extra it builds the logistics path from code and id. With any type it builds the
 * AliPay path from type, order and total. Each value is URL-encoded by encode, HttpConn.url makes
 * the path absolute, and links and the back key stay inside the WebView.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belritro.sjt.util.HttpConn;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The shop server's page for the extras: with type (1 an order or a checkout's TradeID, 3 a recharge), order and
 * total the Alipay cashier page; with code and id (no type) the tracking page of that shipment.
 */
public class WebActivity extends Activity {

	private WebView webview;

	/**
	 * If encoding throws, this stays empty and HttpConn.url("") loads the server's base address.
	 */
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

		try {
			// Only the absence of "type" is tested, so any non-null value, whatever it holds,
			// takes the AliPay branch.
			if (getIntent().getStringExtra("type") == null) {// 物流
				weburl = "/Logistics/default.ashx?code=" + encode("code") + "&id=" + encode("id");
			} else {// 支付宝
				weburl = "/AliPay/default.ashx?type=" + encode("type") + "&out_trade_no=" + encode("order")
						+ "&total_fee=" + encode("total");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webview.loadUrl(HttpConn.url(weburl));
		// 按返回键
		webview.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting on ACTION_DOWN alone keeps one press from stepping back twice. With no
				// history the false return lets the Activity handle back and close.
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

	/**
	 * Reads the named extra and URL-encodes it as UTF-8. A missing extra becomes an empty
	 * parameter, and "a b&c" is sent as "a+b%26c".
	 */
	private String encode(String extra) throws UnsupportedEncodingException {
		String value = getIntent().getStringExtra(extra);
		return URLEncoder.encode(value == null ? "" : value, "utf-8");
	}

	class webViewClient extends WebViewClient {

		/**
		 * Loading the url here and returning true keeps every followed link in this WebView.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true; // 在当前WebView中打开链接
		}
	}
}
