/*
 * Package-private holder for four TextView and three ImageView references; it has no methods, so
 * every field stays null until set.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SelfShangPingViewHodler {
	TextView selfshangping_BuyCount;
	TextView selfshangping_ShopPrice;
	TextView selfshangping_name;
	TextView selfshangping_countNum;
	ImageView selfshangping_Image, selfshangping_jian, selfshangping_add;
}
