package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.image.quantification.GasQuantificationInput;
import com.zentetor.thermalsdk.image.quantification.GasQuantificationResult;

import java.io.Closeable;

/**
 *  Class representing Image. It is base class for different image types.
 *
 *  Class has access to native object implementing image manipulation API.
 *
 */
public abstract class ImageBase implements Closeable {

    // Simple tag for differentiating between instances in logs
    private static final String TAG = ImageBase.class.getSimpleName();

    /**
     * Pointer to the Native Image instance.
     * It is used only when accessing native API because native code requires long type to point to the native object.
     */
    private long mNativeObjectPointer = 0;

    /**
     * Indicates whether JAVA object owns native object (it has unique FLIR::Image pointer) or it shares it
     * with another instance of image in JAVA and that JAVA(owning) object will be responsible for disposing it.
     * When image is being disposed, pointer to shared instance is set to null.
     * Image fills mNativeObjectPointer with correct memory address.
     */
    private boolean mNativeObjectOwned = true;

    /**
     * Package-private, so instances come only from subclasses in this package. The native pointer
     * is attached later through setNativeObject.
     */
    ImageBase() {
    }

    boolean isClosed() {
        // Zero means no native image is attached: either none was ever set or it has already been
        // released.
        return (mNativeObjectPointer == 0);
    }

    /**
     * Returns the height of the image.
     * @return The height
     */
    public int getHeight() {
        return getHeightNative();
    }

    /**
     * Returns the width of the image.
     * @return The width
     */
    public int getWidth() {
        return getWidthNative();
    }

    /**
     * Returns a description of this image.
     * @return The description
     * @see #setDescription(String)
     */
    public String getDescription() {
        return getDescriptionNative();
    }

    /**
     * Sets the description of this image.
     * @param description the description to set
     * @see #getDescription()
     */
    public native void setDescription(String description);

    /**
     * Returns the {@link JavaImageBuffer} associated with this image, containing raw data.
     * @return JavaImageBuffer with proper type
     */
    @Deprecated
    public abstract JavaImageBuffer getImage();

    /**
     * Returns GPS Coordinates of the Image
     *
     * All data is available as floats, and the signs (`+` or `-`) of the coordinates show the `N/S/E/W` direction.
     * Latitude in Thermal SDK can be retrieved by either `Latitude` tag from the `EXIF` or by util method for converting
     * the `DMS` representation to `DLat`
     *
     * If GPS information is absent or invalid, all floats shall hold `IEEE` float value of `Not a Number` and char array shall hold string value `null`.
     *
     * @return A `GpsInformation` object which was set before, or one in which all float fields are set to `Float.NaN` and all char arrays to `"null"`.
     */
    public native GpsInformation getGpsInformation();

    /**
     * Sets GPS Coordinates.
     * Information can be set only to the `ThermalImage` files.
     * @param gpsInformation GPS Descriptor holding all necessary Coordinates information.
     */
    public native void setGpsInformation(GpsInformation gpsInformation);

    /**
     * Returns the orientation of the Image.
     *
     * Registered data is literally an angle from the North calculated from X axis of the camera (left in the image).
     *
     * @return CompassInformation with the orientation value set, or one with `Float.NaN` field inside.
     */
    public native CompassInformation getCompassInformation();

    /**
     * Sets Compass Information.
     * Information can be set only to the `ThermalImage` files.
     * @param compassInformation Compass information to be set.
     */
    public native void setCompassInformation(CompassInformation compassInformation);

    /**
     * Rotates the image in 90 degree increments.
     * @param angle the amount to rotate the image by, in clockwise direction.
     */
    public void rotate(RotationAngle angle) {
        rotateNative(angle);
    }

    /**
     * Returns the Gas Quantification Input
     * @return The Gas Quantification Input
     */
    public GasQuantificationInput getGasQuantificationInput(){
        return getGasQuantificationInputNative();
    }

    /**
     * Returns the Gas Quantification Result
     *
     * Warning: This Value is not calculated automatically after changing parameters.
     *
     *          Please call thermalSDKcpp::IImage::postProcess() after changing parameters controlling gas quantification algorithm
     *
     *          or thermalSDKcpp::IImage::setPostProcessingMode() once with value PROCESS_ALWAYS to be sure you have fresh data.
     *
     * @return The GasQuantificationResult
     */
    public GasQuantificationResult getGasQuantificationResult(){
        return getGasQuantificationResultNative();
    }
    
    // native method, not accessible externally
    private native int getHeightNative();

    // native method, not accessible externally
    private native int getWidthNative();

    // native method, not accessible externally
    private native String getDescriptionNative();

    // native method, not accessible externally
    private native void rotateNative(RotationAngle angle);

    // native method, not accessible externally
    private native GasQuantificationResult getGasQuantificationResultNative();

    // native method, not accessible externally
    private native GasQuantificationInput getGasQuantificationInputNative();

    // native method, not accessible externally
    private native void closeNative();

    // native method, not accessible externally
    private native byte[] getDescriptionBytesNative();

    /**
     * Needed by JNI Native code to properly handle unmanaged memory.
     */
    @SuppressWarnings("unused")
    protected void setNativeObject(long nativeObj, boolean owner) {
        // Set native object
        if(mNativeObjectPointer != nativeObj){
            // Different instances.
            // Ensure existing native object is destroyed before updating reference to new native object
            destroyNativeObject();
        }
        // Also reached when the same pointer is passed again. In that case nothing is destroyed
        // and only the ownership flag changes.
        mNativeObjectPointer = nativeObj;
        mNativeObjectOwned = owner;
    }

    private void destroyNativeObject() {
        // Only an owned pointer is released natively. A borrowed one belongs to another image and
        // is just dropped here.
        if (mNativeObjectPointer !=0 && mNativeObjectOwned) {
            closeNative();
        }
        // Cleared in both cases, so isClosed() turns true even for a borrowed image, and a
        // repeated call does nothing.
        mNativeObjectPointer = 0;
    }

    /**
     * Checks whether argument is null. If so, it will throw an exception
     * @param object
     * @param message
     * @throws IllegalArgumentException
     */
    protected void throwIfNull(Object object, String message) throws IllegalArgumentException {
        if(object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Checks whether condition is false. If so, it will throw an exception
     * @param condition
     * @param message
     * @throws IllegalArgumentException
     */
    protected void throwIfFalse(boolean condition, String message) throws IllegalArgumentException {
        if(!condition) {
            // Passes null to throwIfNull, so this always ends in an IllegalArgumentException
            // carrying message.
            throwIfNull(null, message);
        }
    }

    /**
     * Checks whether condition is true. If so, it will throw an exception
     * @param condition
     * @param message
     * @throws IllegalArgumentException
     */
    protected void throwIfTrue(boolean condition, String message) throws IllegalArgumentException {
        if(condition) {
            // Same delegation as throwIfFalse, with the condition inverted.
            throwIfNull(null, message);
        }
    }

    @Override
    public void close() {
        // A borrowed image cannot be closed while it still holds a pointer. Once the pointer is
        // zero, close() returns without error.
        if (!mNativeObjectOwned && mNativeObjectPointer != 0) {
            throw new IllegalStateException("Cannot close a borrowed image");
        }

        // A repeated call on an owned image sees pointer zero and skips closeNative.
        destroyNativeObject(); // sets mNativeObjectPointer = 0
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Unlike close(), this never throws for a borrowed image; it only drops the reference.
            // super.finalize() runs even if the native release throws.
            destroyNativeObject();
        } finally {
            super.finalize();
        }

    }
}
