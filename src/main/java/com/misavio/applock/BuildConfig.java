package com.misavio.applock;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
