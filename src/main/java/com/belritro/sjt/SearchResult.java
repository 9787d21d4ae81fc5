package com.belritro.sjt;

import android.app.Activity;

public class SearchResult extends Activity {
}
