package com.samsung.android.scloud.proxy.browser;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
