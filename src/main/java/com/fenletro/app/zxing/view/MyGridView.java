package com.fenletro.app.zxing.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belritro.sjt.util.NoScrollGridView;

/**
 * GridView that measures to the full height of its rows, for use inside a ScrollView: NoScrollGridView under the name
 * the layouts use.
 */
public class MyGridView extends NoScrollGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
