package com.zentetor.thermalsdk.image;

/**
 * Scale is retrieved from a ThermalImage. It is used to get fixed scale images or
 * to set the scale range.
 */
public final class Scale {
    /**
     * The private constructor means Java code cannot create a Scale. ThermalImage.getScale is how
     * one is obtained.
     */
    private ThermalImage mThermalImage;

    /**
     * Constructor. Private.
     */
    private Scale() {
    }

    /**
     * Set new range minimum value, keeping the current range maximum.
     *
     * @param min new range minimum value.
     */
    public void setRangeMin(ThermalValue min) {
        // Reads the current maximum first and passes it back unchanged. The change still goes
        // through setRange, so every rule setRange applies also applies here.
        setRange(min, getRangeMax());
    }

    /**
     * Set new range maximum value, keeping the current range minimum.
     *
     * @param max new range maximum value.
     */
    public void setRangeMax(ThermalValue max) {
        // Mirrors setRangeMin: the current minimum is read and re-sent along with the new maximum.
        setRange(getRangeMin(), max);
    }

    /**
     * Get the scale image.
     *
     * @return The JavaImageBuffer
     */
    @Deprecated
    public JavaImageBuffer getImage() {
        return nativeGetScaleImage();
    }

    /**
     * Get the ImageBuffer of the image with the fixed range on the grayscale.
     *
     * @return The JavaImageBuffer
     */
    @Deprecated
    public JavaImageBuffer getFixedFullRangeScaleImage() {
        return nativeGetFixedFullRangeScaleImage();
    }

    /**
     * Get the ImageBuffer of the fixed full range scale image for the given palette.
     *
     * @param palette The Palette to get a new ImageBuffer for.
     *
     * @return The JavaImageBuffer
     */
    @Deprecated
    public static JavaImageBuffer getFixedFullRangeScaleImage(Palette palette) {
        // Static: it needs only a palette, not an image or a Scale instance.
        return nativeGetFixedFullRangeScaleImageForPalette(palette);
    }

    private native JavaImageBuffer nativeGetFixedFullRangeScaleImage();

    private static native JavaImageBuffer nativeGetFixedFullRangeScaleImageForPalette(Palette palette);

    private native JavaImageBuffer nativeGetScaleImage();

    /**
     * Enable/Disable auto-adjust of range.
     *
     * @param enable true to enable auto-adjust
     */
    @Deprecated
    public native void enableAutoAdjust(boolean enable);

    /**
     * The current range maximum value in the image.
     *
     * @return The current range max value.
     */
    public native ThermalValue getRangeMax();

    /**
     * The current range minimum value in the image.
     *
     * @return The current range min value.
     */
    public native ThermalValue getRangeMin();

    /**
     * Check if auto-adjust of range is enabled.
     */
    @Deprecated
    public native boolean isAutoAdjustEnabled();

    /**
     * Set new range limits.
     *
     * @param min ThermalValue containing the minimum value
     * @param max ThermalValue containing the maximum value
     */
    public native void setRange(ThermalValue min, ThermalValue max);


}
