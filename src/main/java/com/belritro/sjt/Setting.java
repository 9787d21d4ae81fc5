/*
 * Settings screen: a checkbox mirrors the isdown_img boolean in default preferences, the version
 * row shows the package's versionName with a V prefix, and the about row opens AboutActivity.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/***
 * 设置：无图模式（isdown_img）、当前版本、关于我们
 */
public class Setting extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_setting);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox);
		// The saved state is applied before the listener is attached, so this setChecked does not
		// write the preference back.
		checkbox.setChecked(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isdown_img", false));
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is written at once with commit.
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("isdown_img", isChecked).commit();
			}
		});
		// Looks up this app's own package; if the lookup throws NameNotFoundException, the version
		// text keeps its layout default.
		try {
			((TextView) findViewById(R.id.about_version_code)).setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.about).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), AboutActivity.class));
			}
		});
	}
}
