package com.belritro.sjt;

import android.app.Activity;

public class UserAgreement extends Activity {
}
