/*
 * Holds one time-limited sale row's looked-up views, stored as that row's tag.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.sjt.CustomDigitalClock;

class MainTimeShoppingViewHodler {
	
	ImageView image;
	
	TextView price;
	
	CustomDigitalClock time;
	
	TextView button;

}
