package com.zentetor.thermalsdk.image.playback;

import com.zentetor.thermalsdk.image.ImageFactory;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalImageFile;
import com.zentetor.thermalsdk.utils.Consumer;

import java.io.Closeable;
import java.io.IOException;

/**
 * The player owns a native player address and the image file it plays. After close, both are
 * cleared and every guarded method throws NullPointerException.
 */
public class ThermalSequencePlayer implements Closeable {

    private long nativeSequencePlayerAddr;
    private ThermalImageFile thermalImageFile;

    /**
     * Initializes a thermal sequence player from an file source of thermal values.
     * @param file The image file to play.
     */
    public ThermalSequencePlayer(ThermalImageFile file) {
        this.thermalImageFile = file;
        // The file is kept because render reads frames from it and close must release it.
        this.nativeSequencePlayerAddr = nativeInit(this.thermalImageFile);
    }

    /**
     * Initializes a thermal sequence player from an absolute file path.
     * @param absoluteFilePath The absolute path to the radiometric file.
     */
    public ThermalSequencePlayer(String absoluteFilePath) throws IOException {
        // The cast throws ClassCastException if the created image is not a ThermalImageFile.
        this((ThermalImageFile) ImageFactory.createImage(absoluteFilePath));
    }

    /**
     * Gets the number of frames in the sequence.
     * @return The number of frames in the sequence.
     */
    public int count() {
        assertInstanceValid();
        return nativeCount(nativeSequencePlayerAddr);
    }

    /**
     * Gets the index of the current frame.
     * @return The index of the current frame.
     */
    public int getSelectedIndex() {
        assertInstanceValid();
        return nativeGetSelectedIndex(nativeSequencePlayerAddr);
    }

    /**
     * Sets the index of the current frame.
     * @param value The index of the current frame.
     */
    public void setSelectedIndex(int value) throws ArrayIndexOutOfBoundsException {
        assertInstanceValid();
        // Valid indices run from 0 to count() - 1. For example, with 10 frames, 10 is rejected.
        // With 0 frames, every index is rejected.
        if (value < 0 || value >= count()) {
            throw new ArrayIndexOutOfBoundsException("Requested frame index exceeds number of available frames in the sequence. Requested frame #" + value);
        }
        nativeSetSelectedIndex(nativeSequencePlayerAddr, value);
    }

    /**
     * Selects the frame at the start of the sequence.
     */
    public void first() {
        assertInstanceValid();
        nativeFirst(nativeSequencePlayerAddr);
    }

    /**
     * Selects the frame at the end of the sequence.
     */
    public void last() {
        assertInstanceValid();
        nativeLast(nativeSequencePlayerAddr);
    }

    /**
     * Moves the selected index to the previous frame.
     * @return True if a previous frame exists, otherwise false.
     */
    public boolean previous() {
        assertInstanceValid();
        return nativePrevious(nativeSequencePlayerAddr);
    }

    /**
     * Moves the selected index to the next frame.
     * @return True if a next frame exists, otherwise false.
     */
    public boolean next() {
        assertInstanceValid();
        return nativeNext(nativeSequencePlayerAddr);
    }

    /**
     * Gets the playback rate (framerate) for playing the sequence.
     * @return The playback rate (framerate) for the sequence.
     */
    public double getPlaybackRate() {
        assertInstanceValid();
        return nativeGetPlaybackRate(nativeSequencePlayerAddr);
    }

    /**
     * Sets the playback rate (framerate) for playing the sequence.
     * @param value The new framerate in frames per seconds.
     */
    public void setPlaybackRate(double value) {
        assertInstanceValid();
        nativeSetPlaybackRate(nativeSequencePlayerAddr, value);
    }

    /**
     * Gets the current frame rendered as an image buffer.
     * @return The current frame as an image buffer.
     */
    public JavaImageBuffer render() {
        assertInstanceValid();
        // The image is read from the file object, not through the native player address.
        return this.thermalImageFile.getImage();
    }

    /**
     * Runs a function using the current frame as argument.
     * @param functionToRun The function to run with the current frame as parameter.
     */
    public void withCurrentFrame(Consumer<ThermalImage> functionToRun) {
        assertInstanceValid();
        nativeWithCurrentFrame(nativeSequencePlayerAddr, functionToRun);
    }

    /**
     * Disposes of the current sequence player instance. The player is unusable after this call.
     */
    @Override
    public void close() {
        // Clearing the file and zeroing the address make a second close call do nothing.
        if (thermalImageFile != null) {
            thermalImageFile.close();
        }
        thermalImageFile = null;
        destroyNativeSequencePlayerObject();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Finalization frees only the native player. The image file is released only by close.
            destroyNativeSequencePlayerObject();
        } finally {
            super.finalize();
        }
    }

    private void destroyNativeSequencePlayerObject() {
        // Zero marks an already freed or never created player, so native close is never called
        // twice for one address. This is what keeps a finalize that runs after close harmless.
        if (nativeSequencePlayerAddr != 0) {
            nativeClose(nativeSequencePlayerAddr);
        }
        nativeSequencePlayerAddr = 0;
    }

    private void assertInstanceValid() {
        // The player is unusable if either the native address or the file is gone.
        if (nativeSequencePlayerAddr == 0 || thermalImageFile == null) {
            throw new NullPointerException("ThermalSequencePlayer instance is invalid.");
        }
    }

    /* Native interface underneath */
    private static native void nativeClose(long nativeSequencePlayerAddr );
    private static native int nativeCount(long nativeSequencePlayerAddr );
    private static native void nativeFirst(long nativeSequencePlayerAddr );
    private static native double nativeGetPlaybackRate(long nativeSequencePlayerAddr );
    private static native int nativeGetSelectedIndex(long nativeSequencePlayerAddr );
    private static native long nativeInit(ThermalImageFile thermalImageFile );
    private static native void nativeLast(long nativeSequencePlayerAddr );
    private static native boolean nativeNext(long nativeSequencePlayerAddr );
    private static native boolean nativePrevious(long nativeSequencePlayerAddr );
    private static native void nativeSetPlaybackRate(long nativeSequencePlayerAddr, double value );
    private static native void nativeSetSelectedIndex(long nativeSequencePlayerAddr, int index );
    private static native void nativeWithCurrentFrame(long nativeSequencePlayerAddr, Consumer<ThermalImage> functionToRun );
}
