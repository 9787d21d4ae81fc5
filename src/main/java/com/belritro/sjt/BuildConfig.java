package com.belritro.sjt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
