package com.belritro.sjt;

import android.app.Activity;

public class SortActivity2 extends Activity {
}
