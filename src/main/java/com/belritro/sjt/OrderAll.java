package com.belritro.sjt;

import android.app.Activity;

public class OrderAll extends Activity {
}
