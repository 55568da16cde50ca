/*
 * Maps the Errc constants to ErrorCode values through one shared category instance. Each
 * constant's ordinal is used as the numeric code, and each constant has a fixed message.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/** Error codes for BLE. */
public final class BluetoothErrorCategory extends ErrorCategory {

    public enum Errc {
        OK,
        MISSING_PERMISSION,
        BLUETOOTH_NOT_SUPPORTED,
        BLUETOOTH_TURNED_OFF,
        DISCOVERY_ERROR,
        CONNECTION_ERROR;

        /**
         * Compares by building this constant's code and calling ErrorCode.equals.
         */
        public boolean compare(ErrorCode errorCode) {
            return BluetoothErrorCategory.createErrorCode(this).equals(errorCode);
        }
    }

    /** Constructor is hidden, singleton accessed through static method getInstance. */
    private BluetoothErrorCategory() {
    }

    @Override
    protected String getMessage(int code) {
        // Reverses createErrorCode's ordinal mapping; for example, 4 gives DISCOVERY_ERROR, and a
        // code outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return getMessage(BluetoothErrorCategory.Errc.values()[code]);
    }

    private String getMessage(Errc code) {
        switch (code) {
            // No err.
            case OK: return "";

            // Permission issue
            case MISSING_PERMISSION: return "Missing permission to perform the Bluetooth request.";

            // Bluetooth not supported
            case BLUETOOTH_NOT_SUPPORTED: return "Bluetooth not available/supported on this device.";

            // Bluetooth turned off
            case BLUETOOTH_TURNED_OFF: return "Bluetooth turned off.";

            case DISCOVERY_ERROR: return "Generic Bluetooth discovery error.";

            case CONNECTION_ERROR: return "Generic Bluetooth connection error.";

            // Unreachable while every constant has its own case.
            default:
                return "Unknown error.";
        }
    }

    private static BluetoothErrorCategory singletonInstance;

    static BluetoothErrorCategory getInstance() {
        // Created on first use and reused afterwards.
        if(singletonInstance == null) {
            singletonInstance = new BluetoothErrorCategory();
        }
        return singletonInstance;
    }

    static ErrorCode createErrorCode(Errc code) {
        // The ordinal is the code, so reordering Errc changes the numbers of existing codes.
        return BluetoothErrorCategory.getInstance().createErrorCode(code.ordinal());
    }
}
