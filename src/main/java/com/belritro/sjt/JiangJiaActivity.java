package com.belritro.sjt;

import android.app.Activity;

public class JiangJiaActivity extends Activity {
}
