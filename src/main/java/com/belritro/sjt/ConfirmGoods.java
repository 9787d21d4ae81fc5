package com.belritro.sjt;

import android.app.Activity;

public class ConfirmGoods extends Activity {
}
