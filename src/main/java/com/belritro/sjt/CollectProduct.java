package com.belritro.sjt;

import android.app.Activity;

public class CollectProduct extends Activity {
}
