package com.belritro.sjt.util;

import com.belritro.sjt.constants.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the random nonce and the MD5 signature of a WeChat app payment request.
 */
public class WXUtils {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Returns 32 random hex characters.
	 */
	public static String genNonceStr() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return toHex(bytes);
	}

	/**
	 * Signs the request: its non-empty fields sorted by key as k=v joined by "&", then
	 * "&key=" + API_KEY, hashed with MD5 and written as uppercase hex.
	 */
	public static String genAppSign(PayReq req) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Empty values take no part in the signature.
			if (entry.getValue() == null || entry.getValue().length() == 0) {
				continue;
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(Constants.API_KEY);
		return md5(sb.toString()).toUpperCase(Locale.US);
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return toHex(digest.digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
