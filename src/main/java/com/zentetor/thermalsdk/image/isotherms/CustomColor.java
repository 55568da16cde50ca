/*
 * Holds a color as three int components, y, cb and cr, and compares and hashes instances by those
 * values. Each named constant is filled from its own private static native getter when the class
 * initializes, so those natives must be linkable or initialization fails.
 */
package com.zentetor.thermalsdk.image.isotherms;

import java.util.Objects;

public class CustomColor {

    public final int y;
    public final int cb;
    public final int cr;

    public CustomColor(int y, int cb, int cr) {
        this.y = y;
        this.cb = cb;
        this.cr = cr;
    }

    public static CustomColor RED = nativeGetCustomColorRed();
    public static CustomColor GREEN = nativeGetCustomColorGreen();
    public static CustomColor BLUE = nativeGetCustomColorBlue();
    public static CustomColor YELLOW = nativeGetCustomColorYellow();
    public static CustomColor CYAN = nativeGetCustomColorCyan();
    public static CustomColor MAGENTA = nativeGetCustomColorMagenta();
    public static CustomColor GRAY = nativeGetCustomColorGray();

    private static native CustomColor nativeGetCustomColorRed();

    private static native CustomColor nativeGetCustomColorGreen();

    private static native CustomColor nativeGetCustomColorBlue();

    private static native CustomColor nativeGetCustomColorYellow();

    private static native CustomColor nativeGetCustomColorCyan();

    private static native CustomColor nativeGetCustomColorMagenta();

    private static native CustomColor nativeGetCustomColorGray();

    /**
     * A subclass instance never equals a CustomColor even with matching components, because the
     * classes must match exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CustomColor that = (CustomColor) o;
        return y == that.y &&
                cb == that.cb &&
                cr == that.cr;
    }

    /**
     * Hashes the same three fields that equals compares, so two colors built as (1, 2, 3) share a
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(y, cb, cr);
    }
}
