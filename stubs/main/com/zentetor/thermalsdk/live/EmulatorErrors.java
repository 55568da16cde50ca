package com.zentetor.thermalsdk.live;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

// Part of the stand-in thermal camera (not an SDK type): see stubs/README-thermalsdk.md.
/** The error codes the stand-in camera reports. Code 0 means success. */
public final class EmulatorErrors extends ErrorCategory {
    public enum Errc {
        OK("") ,
        NOT_CONNECTED("Camera is not connected"),
        NOT_STREAMING("Stream is not streaming"),
        ALREADY_STREAMING("Stream is already streaming"),
        INVALID_ARGUMENT("Invalid argument");

        final String message;

        Errc(String message) {
            this.message = message;
        }
    }

    private static EmulatorErrors instance;

    private EmulatorErrors() {
    }

    private static synchronized EmulatorErrors getInstance() {
        if (instance == null) {
            instance = new EmulatorErrors();
        }
        return instance;
    }

    public static ErrorCode of(Errc errc) {
        return getInstance().createErrorCode(errc.ordinal());
    }

    @Override
    protected String getMessage(int code) {
        return code >= 0 && code < Errc.values().length ? Errc.values()[code].message : "Unknown error";
    }
}
