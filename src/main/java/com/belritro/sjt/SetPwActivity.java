package com.belritro.sjt;

import android.app.Activity;

public class SetPwActivity extends Activity {
}
