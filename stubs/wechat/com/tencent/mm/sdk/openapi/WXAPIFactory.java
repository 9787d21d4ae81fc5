// Stand-in for the WeChat pay SDK's client factory: a billing stand-in that records the last request and
// answers as if the WeChat app were not installed (sendReq returns false, no payment is ever reported).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static volatile PayReq lastRequest;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(PayReq req) {
				lastRequest = req;
				return false;
			}
		};
	}

	/** The last request any client was sent, or null. */
	public static PayReq getLastRequest() {
		return lastRequest;
	}

	public static void clearLastRequest() {
		lastRequest = null;
	}
}
