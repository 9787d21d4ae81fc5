package com.belritro.sjt;

import android.app.Activity;

public class DevelopVipActivity extends Activity {
}
