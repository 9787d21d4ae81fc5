/*
 * Shows a static member-development page whose back button closes the screen; nothing is loaded,
 * sent or stored, and there is no other behaviour.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/***
 * 发展会员
 */
public class DevelopVipActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_developvip);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() returns to whichever screen started this one.
				finish();
			}
		});
	}
}
