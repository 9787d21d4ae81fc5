/*
 * Shows a static help page whose back button closes the screen; nothing is loaded, sent or stored,
 * and there is no other behaviour.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/***
 * 帮助中心
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() returns to whichever screen started this one.
				finish();
			}
		});
	}
}
