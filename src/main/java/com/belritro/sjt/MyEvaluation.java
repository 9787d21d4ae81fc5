package com.belritro.sjt;

import android.app.Activity;

public class MyEvaluation extends Activity {
}
