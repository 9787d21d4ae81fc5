package com.belritro.sjt;

import android.app.Activity;

public class ReturnGoods extends Activity {
}
