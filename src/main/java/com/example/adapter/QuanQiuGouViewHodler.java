/*
 * Caches the five views of one QuanQiuGouAdpater row, looked up once per inflated view.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class QuanQiuGouViewHodler {
	TextView quanqiugouitme_price;
	TextView quanqiugouitme_name;
	TextView quanqiugouitme_marketprice;
	ImageView quanqiugouitme_image;
	TextView quanqiugouitme_button;
}
