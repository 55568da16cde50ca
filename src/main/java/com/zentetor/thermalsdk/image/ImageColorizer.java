package com.zentetor.thermalsdk.image;

/**
 * Color representation of image data using Palette and conversion.
 * Visual centric image manipulation.
 *
 */
public class ImageColorizer implements Colorizer {

    /**
     * The source image is kept so that every call can first check that it is still open. The
     * colorizer works on that image.
     */
    private ThermalImage mImage;
    private long mNativeColorizerPointer;

    public ImageColorizer(ThermalImage image) {

        mImage = image;
        // The native colorizer is built from the image right away, and the image must stay open
        // for the methods below to work.
        mNativeColorizerPointer = initializeNativeColorizer(image);
    }

    /**
     * Updates the colorizer, does any necessary CPU intensive calculations, should be called after changing properties.
     */
    @Override
    public void update() {
        // Each public method throws IllegalStateException once the source image has been closed.
        assertValidNativeInstances("ImageColorizer.update");
        updateNative();
    }

    /**
     * Returns ARGB image.
     *
     * @return a unmanaged buffer
     * @see JavaImageBuffer
     */
    @Override
    public ImageBuffer getImage() {
        assertValidNativeInstances("ImageColorizer.getImage");
        return getImageNative();
    }

    /**
     * Gets the image scale used to represent the render of pixels in another image.
     * Image height indicates the number of discreet color value entries.
     *
     * @return A 1-pixel-wide ARGB image if exists, null if not.
     */
    @Override
    public ImageBuffer getScaleImage() {
        assertValidNativeInstances("ImageColorizer.getScaleImage");
        return getScaleImageNative();
    }

    /**
     * @return true when the min and max value is automatically changed to show highest possible contrast.
     */
    @Override
    public boolean isAutoScale() {
        assertValidNativeInstances("ImageColorizer.isAutoScale");
        return isAutoScaleNative();
    }

    /**
     * @param autoScale indicate whether value should be auto scaled or not.
     */
    @Override
    public void setAutoScale(boolean autoScale) {
        assertValidNativeInstances("ImageColorizer.setAutoScale");
        setAutoScaleNative(autoScale);
    }

    /**
     * Returns the current minimum value for the color scale.
     * @return the current minimum ThermalValue used for mapping the current palette to.
     */
    @Override
    public ThermalValue getScaleRangeMin() {
        assertValidNativeInstances("ImageColorizer.getScaleRangeMin");
        return getScaleRangeMinNative();
    }

    /**
     * Returns the current maximum value for the color scale.
     * @return the current maximum ThermalValue used for mapping the current palette to.
     */
    @Override
    public ThermalValue getScaleRangeMax() {
        assertValidNativeInstances("ImageColorizer.getScaleRangeMax");
        return getScaleRangeMaxNative();
    }

    /**
     * @return true when a scale image is rendered in the output.
     */
    @Override
    public boolean isRenderScale() {
        assertValidNativeInstances("ImageColorizer.isRenderScale");
        return isRenderScaleNative();
    }

    /**
     * @param renderScale whether the scale image should be rendered in the output.
     */
    @Override
    public void setRenderScale(boolean renderScale) {
        assertValidNativeInstances("ImageColorizer.setRenderScale");
        setRenderScaleNative(renderScale);
    }

    @Override
    public Rectangle getRegionOfInterest() {
        assertValidNativeInstances("ImageColorizer.getRegionOfInterest");
        return getRegionOfInterestNative();
    }

    @Override
    public void setRegionOfInterest(Rectangle roi) {
        assertValidNativeInstances("ImageColorizer.setRegionOfInterest");
        setRegionOfInterestNative(roi);
    }

    @Override
    public void close() {
        // Releases only the colorizer. The ThermalImage stays open and remains its caller's to
        // close.
        destroyNativeColorizer();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Same release as close(). Because the pointer is zeroed there, running this after
            // close() does nothing more.
            destroyNativeColorizer();
        } finally {
            super.finalize();
        }
    }

    private void destroyNativeColorizer() {
        if (mNativeColorizerPointer != 0) {
            closeColorizerNative();
        }
        // Zeroing the pointer turns a repeated close into a no-op.
        mNativeColorizerPointer = 0;
    }

    private void assertValidNativeInstances(String caller) throws IllegalStateException {
        if (mImage.isClosed()) {
            // The caller name is put into the message so the failing API call can be identified.
            throw new IllegalStateException("Invalid reference to native ThermalImage (has been closed) when calling " + caller);
        }
    }

    private native void closeColorizerNative();

    private native JavaImageBuffer getImageNative();

    private native Rectangle getRegionOfInterestNative();

    private native JavaImageBuffer getScaleImageNative();

    private native ThermalValue getScaleRangeMaxNative();

    private native ThermalValue getScaleRangeMinNative();

    private native long initializeNativeColorizer(ThermalImage image);

    private native boolean isAutoScaleNative();

    private native boolean isRenderScaleNative();

    private native void setAutoScaleNative(boolean autoScale);

    private native void setRegionOfInterestNative(Rectangle roi);

    private native void setRenderScaleNative(boolean renderScale);

    private native void updateNative();
}
