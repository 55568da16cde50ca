/*
 * Checked exception that pairs a BleExceptionType with an optional message; getType returns the
 * type given at construction.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

/**
 * Custom Exception with error type and message
 */
final class BleException extends Exception {
    private final BleExceptionType type;

    public BleException(BleExceptionType type) {
        this.type = type;
    }

    public BleException(BleExceptionType type, String msg) {
        super(msg);
        this.type = type;
    }

    public BleExceptionType getType() {
        return type;
    }
}
