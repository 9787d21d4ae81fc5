package com.belritro.sjt;

import android.app.Activity;

public class BindingEmail extends Activity {
}
