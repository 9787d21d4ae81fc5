/*
 * Groups an ImageView and a TextView, the view-holder shape these adapters use.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class LeiMuViewHodler {
	ImageView image;
	TextView textView;
}
