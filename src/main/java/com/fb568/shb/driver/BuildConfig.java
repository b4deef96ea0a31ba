package com.fb568.shb.driver;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
