package com.belritro.sjt;

import android.app.Activity;

public class ProductDetails2 extends Activity {
}
