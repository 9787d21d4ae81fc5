/*
 * Package-private holder with one TextView field, selfitme_name, and no logic; callers assign and
 * read it directly.
 */
package com.example.adapter;

import android.widget.TextView;

class SelfFenLeiViewHodler {
	TextView selfitme_name;
}
