package com.zentetor.thermalsdk.log;

import java.nio.charset.Charset;

/**
 * Call methods in the ThermalLog class to control and send messages to the log file.
 */

public final class ThermalLog {
    /**
     * Prefixes that entry() and exit() put in front of the method text. Both kinds of line are
     * sent at verbose level.
     */
    private static final String TAG_ENTRY = "[>] ";
    private static final String TAG_EXIT = "[<] ";
    /**
     * Upper-case hex digits, indexed by a nibble value 0..15.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * When null, every public method goes to the native layer. When set, this logger gets every
     * call in its place, and the native level is not read or changed.
     */
    private static Logger logger = null;

    private static void setLogger(Logger logger) {
        ThermalLog.logger = logger;
    }

    /**
     * Level of logging.
     */
    public enum LogLevel {
        /**
         * Nothing logged
         */
        NONE,
        /**
         * Only errors are logged.
         */
        ERROR,
        /**
         * Errors and "warnings" logged.
         */
        WARNING,
        /**
         * Errors, "warnings" and "Information" logged.
         */
        INFO,
        /**
         * "Debugging" and all of the above is logged.
         */
        DEBUG,
        /**
         * "Verbose", "Debugging" and above is logged.
         */
        VERBOSE;
    }

    /**
     * Only passed to nativeSetLogLevelForModule.
     */
    private enum LoggerModule {
        /**
         * Global logging
         */
        GLOBAL,
        /**
         * Filter chain logging
         */
        FILTER_CHAIN,
        RBP;
    }

    /**
     * Sink that replaces the native layer while set. The write methods never get a null tag or
     * message from this class.
     */
    public interface Logger {
        boolean logEnabled();
        void setLogLevel(LogLevel logLevel);
        LogLevel getLogLevel();
        void error(String tag, String message);
        void warning(String tag, String message);
        void info(String tag, String message);
        void debug(String tag, String message);
        void verbose(String tag, String message);
    }

    /**
     * Checks if logging is enabled or not.
     *
     * @return true if logging is enabled, false if logging is not enabled.
     */
    public static boolean logEnabled() {
        // Without a logger, logging counts as enabled at any native level other than NONE.
        if (logger != null) {
            return logger.logEnabled();
        } else {
            return nativeGetLogLevel() != LogLevel.NONE;
        }
    }

    /**
     * Enable logging on debug level.
     */
    @Deprecated
    public static void enableLogging() {
        // Same effect as setLogLevel(LogLevel.DEBUG).
        if (logger != null) {
            logger.setLogLevel(ThermalLog.LogLevel.DEBUG);
        } else {
            nativeSetLogLevel(ThermalLog.LogLevel.DEBUG);
        }
    }

    /**
     * Disable logging completely.
     */
    @Deprecated
    public static void disableLogging() {
        // Same effect as setLogLevel(LogLevel.NONE).
        if (logger != null) {
            logger.setLogLevel(ThermalLog.LogLevel.NONE);
        } else {
            nativeSetLogLevel(ThermalLog.LogLevel.NONE);
        }
    }

    /**
     * Set the what level to log.
     * They are cumulative set each level will also include the ones above it this way:
     * <ul>
     * <li>{@link LogLevel#NONE}</li>
     * <li>{@link LogLevel#ERROR}</li>
     * <li>{@link LogLevel#WARNING}</li>
     * <li>{@link LogLevel#INFO}</li>
     * <li>{@link LogLevel#DEBUG}</li>
     * <li>{@link LogLevel#VERBOSE}</li>
     * </ul>
     *
     * @param lev {@link LogLevel} Verbosity of logging
     */
    public static void setLogLevel(ThermalLog.LogLevel lev) {
        if (logger != null) {
            logger.setLogLevel(lev);
        } else {
            nativeSetLogLevel(lev);
        }
    }

    /**
     * Gets the current log level.
     *
     * @return log level.
     */
    public static ThermalLog.LogLevel getLogLevel() {
        if (logger != null) {
            return logger.getLogLevel();
        } else {
            return nativeGetLogLevel();
        }
    }

    /**
     * Write to the log.
     *
     * @param tag     Name of component to log from, could be the class or package.
     * @param message {@link String} Message to write to log.
     */
    public static void d(String tag, String message) {
        // A null tag or message drops the call without an error, so neither sink ever sees null.
        // The other write methods, entry() and exit() keep the same rule.
        if (isNull(tag) || isNull(message)) {
            return;
        }
        if (logger != null) {
            logger.debug(tag, message);
        } else {
            nativeDebug(tag, message);
        }
    }

    /**
     * Write to the log.
     *
     * @param tag     Name of component to log from, could be the class or package.
     * @param message {@link String} Message to write to log.
     */
    public static void e(String tag, String message) {
        if (isNull(tag) || isNull(message)) {
            return;
        }
        if (logger != null) {
            logger.error(tag, message);
        } else {
            nativeError(tag, message);
        }
    }

    /**
     * Write to the log.
     *
     * @param tag     Name of component to log from, could be the class or package.
     * @param message {@link String} Message to write to log.
     */
    public static void i(String tag, String message) {
        if (isNull(tag) || isNull(message)) {
            return;
        }
        if (logger != null) {
            logger.info(tag, message);
        } else {
            nativeInfo(tag, message);
        }
    }

    /**
     * Write to the log.
     *
     * @param tag     Name of component to log from, could be the class or package.
     * @param message {@link String} Message to write to log.
     */
    public static void v(String tag, String message) {
        if (isNull(tag) || isNull(message)) {
            return;
        }
        if (logger != null) {
            logger.verbose(tag, message);
        } else {
            nativeVerbose(tag, message);
        }
    }

    /**
     * Write to the log.
     *
     * @param tag     Name of component to log from, could be the class or package.
     * @param message {@link String} Message to write to log.
     */
    public static void w(String tag, String message) {
        if (isNull(tag) || isNull(message)) {
            return;
        }
        if (logger != null) {
            logger.warning(tag, message);
        } else {
            nativeWarning(tag, message);
        }
    }

    /**
     * Push a line to the log stating that we have just entered a method.
     *
     * @param tag          Name of component to log from, could be the class or package.
     * @param methodString The method to log.
     */
    public static void entry(String tag, String methodString) {
        if (isNull(tag) || isNull(methodString)) {
            return;
        }
        if (logger != null) {
            // For example, entry(tag, "onStart") logs "[>] onStart".
            logger.verbose(tag, TAG_ENTRY + methodString);
        } else {
            nativeVerbose(tag, TAG_ENTRY + methodString);
        }
    }

    /**
     * Push a line to the log stating that we have just left a method.
     *
     * @param tag          Name of component to log from, could be the class or package.
     * @param methodString The method to log.
     */
    public static void exit(String tag, String methodString) {
        if (isNull(tag) || isNull(methodString)) {
            return;
        }
        if (logger != null) {
            logger.verbose(tag, TAG_EXIT + methodString);
        } else {
            nativeVerbose(tag, TAG_EXIT + methodString);
        }
    }

    /**
     * Convert a byte array to a hex string representation.
     *
     * @param bytes byte array to convert
     * @return hex string representation of the byte array.
     */
    public static String bytesToHex(byte[] bytes) {
        // Two characters per byte, high nibble first. For example, {0x0A, (byte) 0xFF} gives
        // "0AFF". An empty array gives an empty string.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask stops sign extension. Without it, (byte) 0xFF would stay -1, and v >>> 4
            // would index far past the 16-entry table.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Converts a hex string representation of a byte array to the byte array.
     *
     * @param input Hex string representation.
     * @return byte array representation of the string.
     */
    public static byte[] hexToByte(String input) {
        // One byte per pair of characters. With an odd length the last character is ignored, so
        // "0AF" gives {0x0A}.
        byte[] val = new byte[input.length() / 2];
        for (int i = 0; i < val.length; i++) {
            int index = i * 2;
            // Radix 16 accepts either letter case. Anything else makes Integer.parseInt throw
            // NumberFormatException. The cast wraps 128..255 to negative bytes, so "FF" gives -1.
            int j = Integer.parseInt(input.substring(index, index + 2), 16);
            val[i] = (byte) j;
        }
        return val;
    }

    /***
     * Converts a byte array to a String.
     * @param data the byte array to convert.
     * @return the string representation.
     */
    private String bytesToString(byte[] data) {
        return new String(data, Charset.defaultCharset());
    }

    @SuppressWarnings("SimplifiableIfStatement")
    private static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Native counterparts, used only while no Logger is set.
     */
    private static native void nativeSetLogLevel(LogLevel logLevel);

    private static native void nativeSetLogLevelForModule(LogLevel logLevel, LoggerModule loggerModule);

    private static native LogLevel nativeGetLogLevel();

    private static native void nativeError(String tag, String message);

    private static native void nativeWarning(String tag, String message);

    private static native void nativeInfo(String tag, String message);

    private static native void nativeDebug(String tag, String message);

    private static native void nativeVerbose(String tag, String message);
}
