package com.quavivex.mall;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
