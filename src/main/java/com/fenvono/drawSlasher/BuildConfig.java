package com.fenvono.drawSlasher;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
