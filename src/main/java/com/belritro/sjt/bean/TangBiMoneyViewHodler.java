/*
 * Holds the amount TextView of one recharge cell for reuse.
 */
package com.belritro.sjt.bean;

import android.widget.TextView;

class TangBiMoneyViewHodler {
	TextView textView;//金额
}
