package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh ScrollView for its layouts; callers use only the inherited refresh API.
 */
public class PullToRefreshScrollViewExtend extends PullToRefreshScrollView {

	public PullToRefreshScrollViewExtend(Context context) {
		super(context);
	}

	public PullToRefreshScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
