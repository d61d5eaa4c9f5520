package com.talbeza.android.nflc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
