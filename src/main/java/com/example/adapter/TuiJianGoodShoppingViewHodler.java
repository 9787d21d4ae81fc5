/*
 * Holds the single square image view for one recommended-goods row.
 */
package com.example.adapter;

import com.belritro.sjt.util.SquareImageView;

class TuiJianGoodShoppingViewHodler {
	SquareImageView imageView;

}
