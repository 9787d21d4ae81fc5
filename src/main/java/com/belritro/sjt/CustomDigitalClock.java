package com.belritro.sjt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView showing a per-second countdown to an end time, as "d天HH:mm:ss" or "HH:mm:ss".
 */
public class CustomDigitalClock extends TextView {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};
	private long mEndTime;
	// True from setEndTime until the countdown reaches zero.
	private boolean mCounting = false;

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Counts down to endTime (epoch milliseconds). A later call replaces the target, so a
	 * recycled row keeps a single ticker.
	 */
	public void setEndTime(long endTime) {
		mEndTime = endTime;
		mCounting = true;
		mHandler.removeCallbacks(mTicker);
		tick();
	}

	private void tick() {
		mHandler.removeCallbacks(mTicker);
		long remaining = mEndTime - System.currentTimeMillis();
		if (remaining <= 0) {
			mCounting = false;
			setText(format(0));
			return;
		}
		// Whole seconds are rounded up, so "00:00:00" shows only once the end time is reached.
		setText(format((remaining + 999) / 1000));
		// Ticks only while attached; onAttachedToWindow resumes. The delay lands where the shown
		// second changes.
		if (isAttachedToWindow()) {
			long delay = remaining % 1000;
			mHandler.postDelayed(mTicker, delay == 0 ? 1000 : delay);
		}
	}

	private static String format(long seconds) {
		long days = seconds / 86400;
		long hours = (seconds % 86400) / 3600;
		long minutes = (seconds % 3600) / 60;
		long secs = seconds % 60;
		String time = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
		return days > 0 ? days + "天" + time : time;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mCounting) {
			tick();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTicker);
		super.onDetachedFromWindow();
	}
}
