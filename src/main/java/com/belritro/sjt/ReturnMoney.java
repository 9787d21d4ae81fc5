package com.belritro.sjt;

import android.app.Activity;

public class ReturnMoney extends Activity {
}
