/*
 * Opens a thermal image from a file path or from the bytes of a recording, storing the handle that
 * native code returns as an owned native object via setNativeObject. Static isThermalImage
 * overloads ask native code whether a path or byte array holds a thermal image without opening it.
 * The save methods write back through saveNative to the path getAbsolutePath reports.
 */
package com.zentetor.thermalsdk.image;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thermal image file representation. Has the ability to open and save files.
 */
public class ThermalImageFile extends ThermalImage {

    ThermalImageFile(String fileAbsolutePath) throws IOException{
        open(fileAbsolutePath);
    }
    ThermalImageFile(byte[] thermalRecordingFileBytes) throws IOException {
        open(thermalRecordingFileBytes);
    }

    public static boolean isThermalImage(String absolutePath) {
        return isThermalImageFileNative(absolutePath);
    }

    public static boolean isThermalImage(byte[] byteArray) {
        return isThermalImageBytesNative(byteArray);
    }

    @SuppressWarnings("unused")
    private static boolean isThermalImage(InputStream inputStream)  {
        return isThermalImageStreamNative(inputStream);
    }

    private static native boolean isThermalImageBytesNative(byte[] byteArray);

    private static native boolean isThermalImageFileNative(String absPath);

    private static native boolean isThermalImageStreamNative(InputStream inputStream);

    private void open(byte[] thermalRecordingFileBytes) throws IOException {
        setNativeObject(openFromBytesNative(thermalRecordingFileBytes), true);
    }

    private void open(String filePath) throws IOException {
        // Tests for null before isEmpty so isEmpty is never called on null, and hands the result
        // to throwIfTrue before any native call.
        throwIfTrue(filePath == null || filePath.isEmpty(), "Can't open a file without a path");
        // Passing true marks the handle as owned by this object.
        setNativeObject(openNative(filePath), true);
    }

    private native long openFromBytesNative(byte[] in) throws IOException;

    private native long openNative(String filePath) throws IOException;

    native boolean containsUltraMax();
    native void convertToUltraMax();

    public native String getAbsolutePath();
    public native String getFileName();

    native String getTitle();
    native void setTitle(String newTitle);

    public void save() throws IOException {
        saveNative(getAbsolutePath(), null);
    }

    /**
     * Same target path as save(), with the overlay image also passed to saveNative.
     */
    public void save(JavaImageBuffer overlay) throws IOException {
        saveNative(getAbsolutePath(), overlay);
    }
}
