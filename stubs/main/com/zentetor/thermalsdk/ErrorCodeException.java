package com.zentetor.thermalsdk;

// Stand-in for a type the app uses but the repository lacks.
/**
 * An SDK operation failed with an {@link ErrorCode}. The stand-in ThermalStreamer.update throws it
 * when its stream is not streaming.
 */
public class ErrorCodeException extends Exception {
    private final ErrorCode errorCode;

    public ErrorCodeException(ErrorCode errorCode) {
        super(String.valueOf(errorCode != null ? errorCode.getCode() : null));
        this.errorCode = errorCode;
    }

    public ErrorCodeException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
