package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

import java.util.ArrayList;

/**
 * Centralized error code handler for ErrorExceptions.
 */
final class ExceptionErrorCategory extends ErrorCategory {
    private static ExceptionErrorCategory singletonInstance;
    private ArrayList<String> errorMessages = new ArrayList<>();

    private ExceptionErrorCategory() {
    }

    /**
     * @see {@link ErrorCategory#getMessage(int)}
     */
    @Override
    protected String getMessage(int code) {
        // Codes are 1-based: the message stored first is code 1, so code 3 returns the third
        // stored message.
        return this.errorMessages.get(code - 1);
    }

    public static ExceptionErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new ExceptionErrorCategory();
        }

        return singletonInstance;
    }

    /**
     * Creates an ErrorCode from an ErrorException message
     *
     * @param message to be used as ErrorCode message
     * @return new ErrorCode
     */
    public ErrorCode createErrorCode(String message) {
        int insertMessage = insertMessage(message);
        return createErrorCode(insertMessage);
    }

    /**
     * A message already stored (by equals) keeps its existing code, so duplicates share one code;
     * a new message is appended and its code is the new list size.
     */
    private int insertMessage(String message) {
        int indexOf = errorMessages.indexOf(message);
        if (indexOf == -1) {
            errorMessages.add(message);
        } else {
            return indexOf + 1;

        }

        return errorMessages.size();
    }
}
