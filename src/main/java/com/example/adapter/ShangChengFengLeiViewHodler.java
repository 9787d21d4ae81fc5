/*
 * Holds two text views and an image view so that one row's views can be cached together.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShangChengFengLeiViewHodler {
	TextView shangchengfenglei_leiName;
	TextView shangchengfenglei_name;
	ImageView shangchengfenglei_image;
}
