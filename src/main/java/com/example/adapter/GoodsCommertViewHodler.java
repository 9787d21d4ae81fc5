/*
 * Caches the five child views of one comment row for GoodsCommentAdpater.
 */
package com.example.adapter;

import android.widget.TextView;

import com.belritro.sjt.util.RoundImageView;

class GoodsCommertViewHodler {
	TextView comment_content;
	RoundImageView comment_Image;
	TextView comment_name;
	TextView comment_standard;
	TextView comment_time;
}
