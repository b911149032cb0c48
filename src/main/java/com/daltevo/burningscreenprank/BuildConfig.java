package com.daltevo.burningscreenprank;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
