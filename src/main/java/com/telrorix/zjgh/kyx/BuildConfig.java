package com.telrorix.zjgh.kyx;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
