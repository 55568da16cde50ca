/*
 * Maps the USB connector's error enum onto ErrorCode values through the ErrorCategory base class.
 * Each code number is the enum constant's ordinal, and getMessage turns that number back into
 * readable text. One lazily created instance backs every code made by the static createErrorCode.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

final class UsbConnectorErrorCategory extends ErrorCategory {

    private UsbConnectorErrorCategory() {

    }

    /**
     * Order matters because ordinals are the numeric codes: OK is 0, and inserting or reordering
     * constants changes what existing code numbers mean.
     */
    public enum Errc {
        OK,
        CANT_INIT_SYSTEM_USB_SERVICE,
        CANT_OPEN_USB_DEVICE,
        UNABLE_TO_CLAIM_INTERFACE,
        ALREADY_CONNECTED,
        INCORRECT_USB_STATE,
        INVALID_PARAMETERS,
        CANT_SEND_DATA,
        USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE,
        GENERAL_IO_ERROR,
        INVALID_USB_REFERENCE
    }

    @Override
    protected String getMessage(int code) {
        // Indexes values() by the number, so 6 gives INVALID_PARAMETERS. A number outside 0 to 10
        // throws ArrayIndexOutOfBoundsException instead of reaching the default case.
        return getMessage(Errc.values()[code]);
    }

    private String getMessage(Errc errorCode) {
        switch (errorCode) {
            case OK:
                return "";
            case CANT_INIT_SYSTEM_USB_SERVICE:
                return "Can't init SystemService (USB_SERVICE)";
            case CANT_OPEN_USB_DEVICE:
                return "Can't open USB device. Make sure you have proper access permissions.";
            case UNABLE_TO_CLAIM_INTERFACE:
                return "Unable to claim interface. Make sure you have proper access permissions, then close connection and try again.";
            case ALREADY_CONNECTED:
                return "Connection is already open.";
            case GENERAL_IO_ERROR:
                return "General IO exception occurred. See LogCat output for details.";
            case CANT_SEND_DATA:
                return "Can't send data, IO exception occurred. disconnect and re-connect.";
            case INVALID_PARAMETERS:
                return "Provided parameters where invalid";
            case INCORRECT_USB_STATE:
                return "Usb state is invalid, disconnect and re-connect";
            case USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE:
                return "Usb permission is not granted for this device";
            case INVALID_USB_REFERENCE:
                return "Invalid usb reference";
            // Every constant has its own case, so this only satisfies the switch's need to return
            // a value on all paths.
            default:
                return "Unknown error";
        }
    }

    // Singleton holder
    private static UsbConnectorErrorCategory singletonInstance;

    /**
     * <p>
     * method : getInstance, lazily creates the singleton
     * </p>
     */
    public static UsbConnectorErrorCategory getInstance() {
        // Built on first use, which usually comes through the static createErrorCode below.
        if (singletonInstance == null) {
            singletonInstance = new UsbConnectorErrorCategory();
        }
        return singletonInstance;
    }

    /**
     * @param code Errc value, null yields null
     */
    public static ErrorCode createErrorCode(Errc code) {
        if( code == null){
            return null;
        }
        // Passes the ordinal to the inherited createErrorCode, so INVALID_PARAMETERS becomes code
        // 6 in this category.
        return getInstance().createErrorCode(code.ordinal());
    }

}
