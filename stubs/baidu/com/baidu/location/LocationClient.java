// Stand-in for the Baidu location SDK's client: a fake location device, written from the app's callers.
// Fixes come from the system properties baidu.latitude, baidu.longitude and baidu.address (read at each fix),
// and are posted to the main looper; with a scan span of 1000 ms or more a new fix follows every span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	public static final String PROP_LATITUDE = "baidu.latitude";
	public static final String PROP_LONGITUDE = "baidu.longitude";
	public static final String PROP_ADDRESS = "baidu.address";
	static final double DEFAULT_LATITUDE = 28.2282;
	static final double DEFAULT_LONGITUDE = 112.9388;
	static final String DEFAULT_ADDRESS = "\u957f\u6c99\u5e02"; // 长沙市

	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener l : listeners) {
				l.onReceiveLocation(location);
			}
			int span = option.scanSpan;
			if (started && span >= 1000) {
				handler.postDelayed(this, span);
			}
		}
	};

	public LocationClient(Context context) {
		// The context is not needed by the stand-in.
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	static BDLocation currentFix() {
		BDLocation location = new BDLocation();
		location.setLatitude(number(PROP_LATITUDE, DEFAULT_LATITUDE));
		location.setLongitude(number(PROP_LONGITUDE, DEFAULT_LONGITUDE));
		location.setAddrStr(System.getProperty(PROP_ADDRESS, DEFAULT_ADDRESS));
		return location;
	}

	private static double number(String key, double fallback) {
		String value = System.getProperty(key);
		if (value == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
