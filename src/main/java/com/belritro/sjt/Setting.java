package com.belritro.sjt;

import android.app.Activity;

public class Setting extends Activity {
}
