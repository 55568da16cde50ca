/*
 * Maps import failures to integer codes and readable messages within the SDK's ErrorCategory
 * scheme. createErrorCode turns each Errc constant into an ErrorCode through its ordinal, using a
 * lazily created shared instance. getMessage(int) turns that ordinal back into the constant and
 * its text, so the enum's order is the code numbering.
 */
package com.zentetor.thermalsdk.androidsdk.live.importing;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/**
 * Error category for importing feature.
 *
 */
@SuppressWarnings("WeakerAccess")
final class ImportErrorCategory extends ErrorCategory {

    public enum Errc {
        // Ok
        OK,
        // Can't init SystemService (USB_SERVICE)
        CANT_INIT_SYSTEM_USB_SERVICE,
        // Can't open USB device. Make sure you have proper access permissions.
        CANT_OPEN_USB_DEVICE,
        // Mass storage root is not prepared.
        MASS_STORAGE_NOT_READY,
        // Unable to find specified file.
        FILE_NOT_FOUND,
        // General IO exception occurred. See LogCat output for details.
        GENERAL_IO_ERROR
    }

    /**
     * Created on the first getInstance call and reused afterwards, so every ErrorCode built here
     * refers to one category object.
     */
    private static ImportErrorCategory singletonInstance;

    private ImportErrorCategory() {
    }

    @Override
    protected String getMessage(int code) {
        // The code must be an Errc ordinal; a value outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException before any message lookup. Example: 4 gives
        // FILE_NOT_FOUND and its message.
        return getMessage(Errc.values()[code]);
    }

    @SuppressWarnings("UnnecessaryDefault")
    private String getMessage(Errc code) {
        String msg;
        switch (code) {
            case OK:
                // Success carries an empty message rather than a description.
                msg = "";
                break;

            case CANT_INIT_SYSTEM_USB_SERVICE:
                msg = "Can't init SystemService (USB_SERVICE)";
                break;

            case CANT_OPEN_USB_DEVICE:
                msg = "Can't open USB device. Make sure you have proper access permissions.";
                break;

            case MASS_STORAGE_NOT_READY:
                msg = "Mass storage root is not prepared.";
                break;

            case FILE_NOT_FOUND:
                msg = "Unable to find specified file.";
                break;

            case GENERAL_IO_ERROR:
                msg = "General IO exception occurred. See LogCat output for details.";
                break;

            default:
                msg = "Unknown error";
                break;
        }
        return msg;
    }

    public static ImportErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new ImportErrorCategory();
        }
        return singletonInstance;
    }

    public static ErrorCode createErrorCode(Errc code) {
        // The ordinal is the stored number, so reordering the Errc constants changes every code
        // value and the message it maps back to.
        return getInstance().createErrorCode(code.ordinal());
    }
}
