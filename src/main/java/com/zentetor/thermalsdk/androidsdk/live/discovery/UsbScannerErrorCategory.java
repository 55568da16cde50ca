/*
 * Turns UsbScanner's Errc values into ErrorCode objects and turns their numbers back into
 * messages. The numeric code is the enum ordinal, passed to the base class's createErrorCode(int),
 * and getMessage uses it as an index into Errc.values().
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/**
 * Centralized error code handler for UsbScanner.
 */
final class UsbScannerErrorCategory extends ErrorCategory {
    private static UsbScannerErrorCategory singletonInstance;

    private UsbScannerErrorCategory() {
    }

    /**
     * @see {@link ErrorCategory#getMessage(int)}
     */
    @Override
    protected String getMessage(int errorCode) {
        // The code must be a valid ordinal from 0 to 5. For example, 1 gives USB_HOST_UNSUPPORTED
        // and its message, and a value outside that range throws ArrayIndexOutOfBoundsException.
        return getMessage(Errc.values()[errorCode]);
    }

    private String getMessage(Errc errorCode) {
        switch (errorCode) {
            case CANT_INIT_SYSTEM_USB_SERVICE:
                return "Can't init SystemService (USB_SERVICE)";
            case USB_HOST_UNSUPPORTED:
                return "USB_HOST feature is not supported by this device.";
            case FAILED_TO_CONNECT_UNPLUGGED:
                return "Connection failed. Please check if USB device is plugged in and powered on.";
            case FAILED_TO_CONNECT_TRY_RESTARTING:
                return "Connection failed. Try restarting your USB device.";
            case DEVICE_PERMISSION_DENIED:
                return "No Android USB permission to the device granted";
            case CANT_OPEN_USB_DEVICE:
                return "Can't open USB device. Make sure you have proper access permissions.";
        }
        return "Unknown error";
    }

    /**
     * The single instance is created on the first call and reused after that.
     */
    public static UsbScannerErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new UsbScannerErrorCategory();
        }

        return singletonInstance;
    }

    public static ErrorCode createErrorCode(Errc errorCode) {
        // DEVICE_PERMISSION_DENIED, for example, becomes code 4.
        return getInstance().createErrorCode(errorCode.ordinal());
    }

    /**
     * The declaration order sets the ordinals, and the ordinals are the error codes, so reordering
     * or inserting values changes which message an existing code maps to.
     */
    public enum Errc {
        CANT_INIT_SYSTEM_USB_SERVICE,
        USB_HOST_UNSUPPORTED,
        FAILED_TO_CONNECT_UNPLUGGED,
        FAILED_TO_CONNECT_TRY_RESTARTING,
        DEVICE_PERMISSION_DENIED, CANT_OPEN_USB_DEVICE
    }
}
