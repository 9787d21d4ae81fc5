/*
 * Declares how a bitmap is stored and looked up by a URL and a name.
 */
package com.belritro.sjt.util;

import android.graphics.Bitmap;

interface DaoFactory {
	
	void imgInsert(String url, String name, Bitmap pic); 
	Bitmap imgQuery(String url, String name);
}
