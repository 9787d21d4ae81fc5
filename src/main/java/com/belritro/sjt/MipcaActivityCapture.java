package com.belritro.sjt;

import android.app.Activity;

public class MipcaActivityCapture extends Activity {
}
