/*
 * Maps the integrated camera's error enum to messages and error codes. createErrorCode hands the
 * enum's ordinal to the inherited createErrorCode on a lazily built shared instance, and
 * getMessage(int) turns that ordinal back into the enum to pick its text.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

final class IntegratedCameraErrorCategory extends ErrorCategory {
    private static IntegratedCameraErrorCategory instance;

    private IntegratedCameraErrorCategory() {}

    private static IntegratedCameraErrorCategory getInstance() {
        if (instance == null) {
            instance = new IntegratedCameraErrorCategory();
        }
        return instance;
    }

    @Override
    protected String getMessage(int code) {
        // The int is an Errc ordinal; a value outside 0..values().length-1 throws
        // ArrayIndexOutOfBoundsException.
        return getMessage(Errc.values()[code]);
    }

    private String getMessage(Errc code) {
        switch (code) {
            case OK:
                return "";
            case CANT_ACCESS_VISUAL_CAMERA:
                return "Unable to access visual camera.";
            default:
                return "Unknown error";
        }
    }

    public static ErrorCode createErrorCode(Errc code) {
        return getInstance().createErrorCode(code.ordinal());
    }

    public enum Errc {
        OK,
        CANT_ACCESS_VISUAL_CAMERA,
    }
}
