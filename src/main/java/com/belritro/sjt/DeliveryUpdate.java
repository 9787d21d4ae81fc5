package com.belritro.sjt;

import android.app.Activity;

public class DeliveryUpdate extends Activity {
}
