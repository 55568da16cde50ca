/*
 * Keeps one temporary directory path for the whole process. A caller may set it once; otherwise
 * the first request creates a new directory under a system temp location and caches its absolute
 * path in the static field for every later call.
 */
package com.zentetor.thermalsdk;

import java.io.File;

final class Environment {
    private static String mTemporaryDirectory = null;

    public static void setTempDirectory(String tempDirectory) {
        // Only one assignment is allowed, and getTempDirectory also fills this field, so setting
        // the path must happen before any lookup.
        if (mTemporaryDirectory != null) {
            throw new IllegalStateException("setTempDirectory, the temp dir is already set");
        }
        mTemporaryDirectory = tempDirectory;
    }

    public static String getTempDirectory() {
        if (mTemporaryDirectory != null) {
            return mTemporaryDirectory;
        }
        // The temp-jar-dir property takes priority; when it is absent or empty, the lookup falls
        // back to java.io.tmpdir.
        String tempDirectory = System.getProperty("temp-jar-dir", "");
        String tempDirName = "FLIR-JAR-LIB-FOLDER" + System.currentTimeMillis();
        if (tempDirectory.isEmpty()) {
            tempDirectory = System.getProperty("java.io.tmpdir");
        }
        File file = new File(tempDirectory, tempDirName);
        if (!file.isDirectory()) {
            if (!file.mkdir()) {
                throw new RuntimeException("getTempDirectory, can't create a temporary directory for dir:" + file.getAbsolutePath());
            }
        }
        // The directory is removed at JVM exit only if it is empty by then.
        file.deleteOnExit();
        mTemporaryDirectory = file.getAbsolutePath();
        return mTemporaryDirectory;
    }
}
