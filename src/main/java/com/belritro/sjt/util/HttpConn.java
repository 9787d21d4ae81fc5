package com.belritro.sjt.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Blocking requests to the shop server. Every path is relative to the server's base address, which is
 * the setting "sjt.server" (a system property) and points at this machine by default. A failed request
 * gives an empty buffer, never null, so that callers' JSON parsing falls into their error branch.
 */
public class HttpConn {

	public static int cartNum;
	public static int toPayNum;
	public static int toShipNum;
	public static int toReceiveNum;

	public StringBuffer getArray(String path) {
		return request(path, null);
	}

	public StringBuffer getArray1(String path) {
		return request(path, null);
	}

	public StringBuffer getArray2(String path) {
		return request(path, null);
	}

	public StringBuffer postArray(String path, String body) {
		return request(path, body);
	}

	public StringBuffer postArray1(String path, String body) {
		return request(path, body);
	}

	/** The image at url (absolute, or relative to the server), or null when it cannot be had. */
	public Bitmap getImage(String url) {
		try {
			HttpURLConnection conn = open(url);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	/** GET, or a form-urlencoded POST when body is not null; the reply's lines joined, or empty on any failure. */
	private StringBuffer request(String path, String body) {
		StringBuffer sb = new StringBuffer();
		try {
			HttpURLConnection conn = open(path);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			if (conn.getResponseCode() / 100 != 2) {
				return new StringBuffer();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				sb.append(s);
			}
			reader.close();
			return sb;
		} catch (Exception e) {
			return new StringBuffer();
		}
	}

	/** The absolute address of a path on the shop server (an absolute URL stays as it is). */
	public static String url(String path) {
		return path.startsWith("http://") || path.startsWith("https://") ? path
				: System.getProperty("sjt.server", "http://localhost:8080") + path;
	}

	private HttpURLConnection open(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url(path))).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	/** Percent-encodes only what may not stand in a URL (spaces, non-ASCII text); what callers encoded stays. */
	private static String escape(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append('%').append(String.format("%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
