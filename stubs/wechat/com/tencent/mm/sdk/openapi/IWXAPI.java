// Stand-in for the WeChat pay SDK's client interface, written from the app's callers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	/** Sends a request to the WeChat app; false when it was not handed over. */
	boolean sendReq(PayReq req);
}
