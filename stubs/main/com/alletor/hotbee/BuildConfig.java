// Stand-in for the BuildConfig class that the Android Gradle plugin generates for the app (a debug build here).
package com.alletor.hotbee;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
