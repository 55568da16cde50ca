/*
 * Base for error categories, each backed by a native category handle that its ErrorCode values
 * carry; subclasses map codes to messages.
 */
package com.zentetor.thermalsdk;

public abstract class ErrorCategory {
    private static boolean underUnittest = false;
    private long nativeCategory;

    protected ErrorCategory() {
        // Under unit test no native call is made, and the handle stays 0, which finalize treats as
        // nothing to release.
        if (!underUnittest) {
            this.nativeCategory = createNativeCategory();
        } else {
            nativeCategory = 0l;
        }
    }

    protected ErrorCode createErrorCode(int code) {
        return new ErrorCode(code, this.nativeCategory);
    }

    private native long createNativeCategory();

    private static native void deleteNativeCategory(long nativeCategory);

    @Override
    protected void finalize() {
        if (nativeCategory != 0) {
            deleteNativeCategory(nativeCategory);
            nativeCategory = 0;
        }
    }

    protected abstract String getMessage(int code);
}
