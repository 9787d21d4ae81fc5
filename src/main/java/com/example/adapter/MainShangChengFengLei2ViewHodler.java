/*
 * Groups an ImageView and two TextViews, to be cached per row as a view holder.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MainShangChengFengLei2ViewHodler {
	ImageView imageView;
	TextView text1;
	TextView text2;
}
