package com.belritro.sjt;

import android.app.Activity;

public class CartActivity2 extends Activity {
}
