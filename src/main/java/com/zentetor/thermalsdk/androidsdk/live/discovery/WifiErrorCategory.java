/*
 * Maps the WiFi scanner's Errc values to ErrorCode objects and back to messages, in the same way
 * as the USB category. The ordinal is the numeric code, and getMessage indexes Errc.values() with
 * it, so only ordinals 0 to 4 are valid.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/**
 * Centralized error code handler for WiFi Scanner.
 */
public final class WifiErrorCategory extends ErrorCategory {
    private static WifiErrorCategory singletonInstance;

    private WifiErrorCategory() {
    }

    /** @see {@link ErrorCategory#getMessage(int)}
     * */
    @Override
    protected String getMessage(int errorCode) {
        // For example, code 3 gives NETWORK_DISCONNECTED. A code outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException before the switch is reached.
        return getMessage(Errc.values()[errorCode]);
    }

    private String getMessage(Errc errorCode) {
        switch (errorCode) {
            case OK:
                // OK has an empty message.
                return "";
            case NO_NETWORK_CONNECTION_AVAILABLE:
                return "No Wifi network connection available.";
            case INVALID_NETWORK:
                return "Cannot perform discovery on this network.";
            case NETWORK_DISCONNECTED:
                return "Discovery interrupted - current network disconnected.";
            case MISSING_PERMISSION:
                return "Missing permission to perform the network request.";
            default:
                return "Unknown error.";
        }
    }

    public static WifiErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new WifiErrorCategory();
        }

        return singletonInstance;
    }

    public static ErrorCode createErrorCode(Errc errorCode) {
        // For example, MISSING_PERMISSION becomes code 4 and OK becomes 0.
        return getInstance().createErrorCode(errorCode.ordinal());
    }

    /**
     * The values' positions are the numeric codes, so their order must stay fixed.
     */
    public enum Errc {
        OK,
        NO_NETWORK_CONNECTION_AVAILABLE,
        INVALID_NETWORK,
        NETWORK_DISCONNECTED,
        MISSING_PERMISSION
    }
}
