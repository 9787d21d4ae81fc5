package com.belritro.sjt;

import android.app.Activity;

public class DeliveryEdit extends Activity {
}
