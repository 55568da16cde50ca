/*
 * Exposes the fusion settings of one thermal image, mostly through methods declared native, so
 * their results come from native code rather than from fields here. The photo accessors forward to
 * private native methods, and the int overload of picture-in-picture packs its coordinates into a
 * Rectangle before calling its native twin.
 */
package com.zentetor.thermalsdk.image.fusion;

import com.zentetor.thermalsdk.image.ColorMode;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalImageFile;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * Holds fusion functionality for a concrete {@link ThermalImageFile}
 */
public class Fusion {

    /**
     * Image this fusion belongs to; the constructor sets it and no Java method here reassigns it.
     */
    private ThermalImage mThermalImage;

    /**
     * Casts to ThermalImage and delegates, so an argument that is not a ThermalImage at run time
     * throws ClassCastException. Both constructors are private, so no other class can create a
     * Fusion with new.
     */
    private Fusion(ThermalImageFile parentThermalImage) {
        this((ThermalImage) parentThermalImage);
    }

    private Fusion(ThermalImage parentThermalImage) {
        mThermalImage = parentThermalImage;
    }

    private native JavaImageBuffer nativeGetPhoto();

    private native int nativeGetPhotoHeight();

    private native int nativeGetPhotoWidth();

    public native FusionMode getCurrentFusionMode();

    public native void setFusionMode(FusionMode fusionMode);

    public native Blending getBlending();

    public native void setBlending(double ratio, ColorMode colorMode);

    public native ThermalFusion getThermalFusion();

    public native void setThermalFusion(ThermalValue temperatureLevel, ThermalValue temperatureSpan) throws IllegalArgumentException;

    public native void setThermalFusionAbove(ThermalValue temperatureLevel);

    public native void setThermalFusionBelow(ThermalValue temperatureLevel);

    public native PictureInPicture getPictureInPicture();

    /**
     * Builds a Rectangle from the four ints, for example (10, 20, 160, 120), and passes it with
     * the color mode to the native overload, which is where any IllegalArgumentException would
     * come from.
     */
    public void setPictureInPicture(int x, int y, int width, int height, ColorMode colorMode) throws IllegalArgumentException {
        setPictureInPicture(new Rectangle(x, y, width, height), colorMode);
    }

    public native void setPictureInPicture(Rectangle area, ColorMode colorMode) throws IllegalArgumentException;

    public native Msx getMsx();

    public native void setMsx(double pixN) throws IllegalArgumentException;

    public native Transformation getTransformation();

    public native void setTransformation(Transformation transformation);

    public native VisualOnly getVisualOnly();

    public native void setVisualOnly(ColorMode colorMode);

    /**
     * Returns the private native result unchanged.
     */
    public JavaImageBuffer getPhoto() {
        return nativeGetPhoto();
    }

    public int getPhotoHeight() {
        return nativeGetPhotoHeight();
    }

    public int getPhotoWidth() {
        return nativeGetPhotoWidth();
    }

    void setPanning(int panX, int panY) {
    }

    ;

    void getPanning(int panX, int panY) {
    }

    ;

    void setPanX(int panX) {
    }

    ;

    int getPanX() {
        return 0;
    }

    ;

    void setPanY(int panY) {
    }

    ;

    int getPanY() {
        return 0;
    }

    ;

    void setScale(float scale) {
    }

    ;

    float getScale() {
        return 0;
    }

    ;

    void setRotation(float rotation) {
    }

    ;

    float getRotation() {
        return 0;
    }

    ;
}
