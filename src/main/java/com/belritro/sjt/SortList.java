package com.belritro.sjt;

import android.app.Activity;

public class SortList extends Activity {
}
