package com.zentetor.thermalsdk;

import java.util.Objects;

/**
 * A class describing different kinds of errors that can happen both internal and external to the
 * library.
 * <p>
 * An error consists of three parts: an errorCategory, error code, and a message.
 */

public final class ErrorCode {
    private static boolean underUnittest = false;
    private int code;
    private long nativeCategory;

    ErrorCode(int code, long category) {
        this.code = code;
        nativeCategory = category;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        String msg;
        if (!underUnittest) {
            msg = nativeGetMessage();
        } else {
            msg = "under unittest";
        }
        return msg;
    }

    public boolean isError() {
        // Zero means success, and any other value counts as an error.
        return code != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ErrorCode other = (ErrorCode) o;

        // Codes are equal only when both the number and the native category handle match, so the
        // same number from two categories differs.
        return Objects.equals(code, other.code) && nativeCategory == other.nativeCategory;
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, as the equals and hashCode contract
        // requires.
        return Objects.hash(code, nativeCategory);
    }

    @Override
    public String toString() {
        // Outside unit tests this calls into native code through getMessage.
        return "ErrorCode{" + "message='" + getMessage()
                + '\'' + ", code=" + getCode() + '}';
    }

    private native String nativeGetMessage();
}
