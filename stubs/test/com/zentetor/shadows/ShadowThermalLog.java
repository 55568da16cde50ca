package com.zentetor.shadows;

import android.util.Log;

import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.log.ThermalLog.LogLevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for ThermalLog's natives: keeps the log level (so a second ThermalSdkAndroid.init with
 * the same level succeeds) and writes SDK log lines to android.util.Log (Robolectric's ShadowLog)
 * when the level allows them.
 */
@Implements(ThermalLog.class)
public class ShadowThermalLog {
    private static volatile LogLevel level = LogLevel.NONE;

    @Implementation
    protected static void nativeSetLogLevel(LogLevel logLevel) {
        level = logLevel != null ? logLevel : LogLevel.NONE;
    }

    @Implementation
    protected static LogLevel nativeGetLogLevel() {
        return level;
    }

    @Implementation
    protected static void nativeError(String tag, String message) {
        log(LogLevel.ERROR, tag, message);
    }

    @Implementation
    protected static void nativeWarning(String tag, String message) {
        log(LogLevel.WARNING, tag, message);
    }

    @Implementation
    protected static void nativeInfo(String tag, String message) {
        log(LogLevel.INFO, tag, message);
    }

    @Implementation
    protected static void nativeDebug(String tag, String message) {
        log(LogLevel.DEBUG, tag, message);
    }

    @Implementation
    protected static void nativeVerbose(String tag, String message) {
        log(LogLevel.VERBOSE, tag, message);
    }

    private static void log(LogLevel messageLevel, String tag, String message) {
        if (level == LogLevel.NONE || messageLevel.ordinal() > level.ordinal()) {
            return;
        }
        switch (messageLevel) {
            case ERROR:
                Log.e(tag, message);
                break;
            case WARNING:
                Log.w(tag, message);
                break;
            case INFO:
                Log.i(tag, message);
                break;
            case DEBUG:
                Log.d(tag, message);
                break;
            default:
                Log.v(tag, message);
                break;
        }
    }

    /** Back to the level of a fresh process (NONE). */
    public static void reset() {
        level = LogLevel.NONE;
    }
}
