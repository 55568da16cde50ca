/*
 * Checked exception that carries a MeterlinkExceptionType, so callers can branch on the failure
 * kind. The message is optional.
 */
package com.zentetor.thermalsdk.meterlink;

public final class MeterlinkException extends Exception {
    private final MeterlinkExceptionType mType;

    public MeterlinkException(MeterlinkExceptionType type) {
        mType = type;
    }

    public MeterlinkException(MeterlinkExceptionType type, String message) {
        super(message);
        mType = type;
    }

    public MeterlinkExceptionType getType() {
        return mType;
    }
}
