package com.belritro.sjt;

import android.app.Activity;

public class MyMessage extends Activity {
}
