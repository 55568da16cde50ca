package com.zentetor.thermalsdk.live;

import java.io.File;

abstract class AuthenticationFileStorage {

    /**
     * Stays null until init. Static, so it is shared by every caller in the process.
     */
    private static File fullPath = null;

    /**
     * Sets up the internal file storage context for the authentication to use
     *
     * @param storagePath the directory for the authentication file storage
     */
    public static void init(File storagePath) {
        // init may succeed only once. A second call throws even with the same path.
        if (fullPath != null)
            throw new IllegalStateException("Authentication file storage path is already set");

        // mkdir creates only the last path component. It returns false when the directory already
        // exists.
        if (!storagePath.mkdir() && !storagePath.isDirectory())
            throw new IllegalStateException("Authentication file storage path couldn't be created, path:" + storagePath.getAbsolutePath());

        fullPath = storagePath;
    }

    /**
     * Get the full path of the directory for the authentication file storage
     *
     * @return the absolute path to be used
     */
    public static String getFullPath() {
        // Returns null before init.
        return fullPath != null ? fullPath.getAbsolutePath() : null;
    }

    /**
     * Get the directory for the authentication file storage
     *
     * @return the directory as a File to be used
     */
    public static File getStorage() {
        return fullPath;
    }
}
