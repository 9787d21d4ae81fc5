package com.belritro.sjt;

import android.app.Activity;

public class WebActivity extends Activity {
}
