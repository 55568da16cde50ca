/*
 * Starts the native SDK. The shorter init overloads fill in an empty root path (and, for the
 * first, no logging). The full overload then loads the Android library when asked, sets up
 * logging, and passes the flags and the parsed Java major version to initNative. Every method here
 * is private and static.
 */
package com.zentetor.thermalsdk;

import com.zentetor.thermalsdk.log.ThermalLog;

final class ThermalSdk {
    private ThermalSdk() {
    }

    /**
     * @param accelerationOpenGL  enable Graphics hardware acceleration for processing
     * @param accelerationOpenCL  enable OpenCL based acceleration for processing
     * @param isAndroidBasedBuild Indicate to load the native library for Android or not
     */
    private static void init(boolean accelerationOpenGL, boolean accelerationOpenCL, boolean isAndroidBasedBuild) {
        init("", ThermalLog.LogLevel.NONE, accelerationOpenGL, accelerationOpenCL, isAndroidBasedBuild);
    }

    private static void init(ThermalLog.LogLevel logLevel, boolean accelerationOpenGL, boolean accelerationOpenCL, boolean isAndroidBasedBuild) {
        init("", logLevel, accelerationOpenGL, accelerationOpenCL, isAndroidBasedBuild);
    }


    private static void init(String filesystemRootPath, ThermalLog.LogLevel logLevel, boolean accelerationOpenGL, boolean accelerationOpenCL, boolean isAndroidBasedBuild) {
        // The native library has to be loaded before initNative below can be called.
        if (isAndroidBasedBuild) {
            loadAndroidLibrary();
        }

        // NONE turns logging off; any other level enables logging and applies that level.
        if (logLevel != ThermalLog.LogLevel.NONE) {
            ThermalLog.enableLogging();
            ThermalLog.setLogLevel(logLevel);
        } else {
            ThermalLog.disableLogging();
        }
        initNative(filesystemRootPath, accelerationOpenGL, accelerationOpenCL, getJavaDesktopRuntimeJvmVersion());
    }

    private static int getJavaDesktopRuntimeJvmVersion() {
        int result = 0;
        String version = System.getProperty("java.version");

        if (version == null || version.isEmpty()) {
            return result;
        }

        String major;
        // A version such as 1.8.0_162 yields the single digit after "1.", which is 8. A version
        // such as 17.0.2 yields the text before the first dot, which is 17. A version with no dot,
        // such as 21, is used whole.
        if (version.startsWith("1.")) {
            int start = 2;
            int end = start + 1;  // Only read the minor version. For 1.8.0_162 this would be 8.
            major = version.substring(start, end);
        } else {
            int endRegion = version.indexOf(".");
            if (endRegion == -1) {
                major = version;
            } else {
                major = version.substring(0, endRegion);
            }
        }

        // Text that does not parse, such as 21-ea, leaves the result at 0, the same value returned
        // when the property is missing.
        try {
            result = Integer.parseInt(major);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    private static void loadAndroidLibrary() {
        try {
            // If the release library cannot be found, the debug-named one is tried. If both fail,
            // the first error is the one rethrown.
            System.loadLibrary("atlas_native");
        } catch (UnsatisfiedLinkError ex) {
            try {
                System.loadLibrary("atlas_native_d");
            } catch (UnsatisfiedLinkError ex2) {
                // The final throw below will be uncaught so log the exceptions to help people's
                // debugging efforts.
                ex.printStackTrace();
                ex2.printStackTrace();
                throw ex;
            }
        }
    }

    private static native void initNative(String filesystemRootPath, boolean accelerationOpenGL, boolean accelerationOpenCL, int javaDesktopRuntimeJvmVersion);

    private static native String getVersion();

    private static native String getCommitHash();
}
