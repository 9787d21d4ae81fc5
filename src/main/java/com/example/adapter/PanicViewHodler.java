/*
 * Caches the views of one PanicResultAdpater row so that getView looks them up only once per
 * inflated row.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.sjt.CustomDigitalClock;

class PanicViewHodler {
	TextView panicitme_maketPrice;

	TextView panicitme_Name;

	TextView panicitme_repertory;

	TextView panicitme_shopPrice;

	CustomDigitalClock panicitme_time;

	ImageView panicitme_imageView;
}
