/*
 * Caches the five child views of one cart row for CartAdpater.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CartViewHodler {
	TextView cart_Name;
	ImageView cartitme_add;
	TextView cartitme_count;
	ImageView cartitme_jian;
	TextView cartitme_money;
}
