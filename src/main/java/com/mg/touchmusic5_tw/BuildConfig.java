package com.mg.touchmusic5_tw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
