/*
 * Classifies a received BLE packet by its first two bytes. The first byte must be the 0xFF marker,
 * and the second byte picks the kind of transfer.
 */
package com.zentetor.thermalsdk.meterlink;

public enum MeterlinkBleTransferType {

    DEVICE_INFO,
    READING,
    LOG,
    IMAGE,
    UNKNOWN;

    private static final byte FIRST_BYTE = (byte) 0xFF;

    private static final byte DEVICE_INFO_BYTE = (byte)0xFD;
    private static final byte READING_BYTE = (byte)0xFC;
    private static final byte TIMED_LOG_BYTE = (byte)0xFB;
    private static final byte LOG_BYTE = (byte)0xFA;
    private static final byte IMAGE_BYTE = (byte)0xF9;

    public static MeterlinkBleTransferType getTransferType(byte[] data) {
        // At least two bytes are needed. Both the timed-log byte and the log byte map to LOG, and
        // a missing marker or any other second byte yields UNKNOWN.
        if (data != null && data.length > 1) {
            if(data[0] == FIRST_BYTE)
            switch (data[1]) {
                case DEVICE_INFO_BYTE:
                    return DEVICE_INFO;
                case READING_BYTE:
                    return READING;
                case LOG_BYTE:
                case TIMED_LOG_BYTE:
                    return LOG;
                case IMAGE_BYTE:
                    return IMAGE;
            }
        }
        return UNKNOWN;
    }
}
