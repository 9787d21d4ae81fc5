/*
 * Caches the text and image views of the single SelfOrderAdpater row after its first inflation.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SelfOrderViewHodler {
	TextView selforderitme_price;
	TextView selforderitme_name;
	TextView selforderitme_money;
	TextView selforderitme_count;
	ImageView selforderitme_add;
	ImageView selforderitme_jian;
}
