package com.belritro.sjt;

import android.app.Activity;

public class ProductDetailsO2O extends Activity {
}
