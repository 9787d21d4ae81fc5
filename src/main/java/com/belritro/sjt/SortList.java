package com.belritro.sjt;

import android.preference.PreferenceManager;
import android.widget.TextView;

/**
 * The products of a category (extras name, code), 16 a page: pull up for the next page, pull down
 * to start over. A product opens ProductDetails2. The grid and its pages are SearchResult's.
 */
public class SortList extends SearchResult {

	@Override
	protected int layout() {
		return R.layout.search_result2;
	}

	@Override
	protected void initBar() {
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
	}

	@Override
	protected String path(int page) {
		return "/api/product/list2/" + getIntent().getStringExtra("code") + "?pageIndex=" + page
				+ "&pageCount=16&sorts=SaleNumber&isASC=false&isreal=1&Longitude="
				+ PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("lontitude", "")
				+ "&Latitude=" + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("latitude", "")
				+ "&Distance=0.5&name=";
	}
}
