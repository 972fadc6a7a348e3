package com.almero.app.LEDSettings;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
