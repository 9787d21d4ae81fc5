package com.belritro.sjt;

import android.app.Activity;

public class HelpActivity extends Activity {
}
