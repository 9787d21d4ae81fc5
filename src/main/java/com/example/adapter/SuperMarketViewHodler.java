/*
 * Caches the four child views of one supermarket product tile for reuse.
 */
package com.example.adapter;

import android.widget.TextView;

import com.belritro.sjt.util.SquareImageView;

class SuperMarketViewHodler {
	SquareImageView supermarketitme_image;
	TextView supermarketitme_name;
	TextView supermarketitme_Marketprice;
	TextView supermarketitme_price;
}
