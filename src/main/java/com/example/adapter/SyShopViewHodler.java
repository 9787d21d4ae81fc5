/*
 * Holds the image, name and price views for one shop row.
 */
package com.example.adapter;

import android.widget.TextView;

import com.belritro.sjt.util.SquareImageView;

class SyShopViewHodler {
	SquareImageView syshopitme_Iamge;
	TextView syshopitme_Name;
	TextView syshopitme_price;
}
