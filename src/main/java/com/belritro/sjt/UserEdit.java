package com.belritro.sjt;

import android.app.Activity;

public class UserEdit extends Activity {
}
