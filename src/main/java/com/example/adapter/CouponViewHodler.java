/*
 * Caches the six child views of one coupon row for CouponAdpater.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CouponViewHodler {
	TextView coupon_button;
	TextView coupon_CouponMoney;
	ImageView coupon_image;
	TextView coupon_name;
	TextView coupon_price;
	TextView coupon_time;
}
