/*
 * Generic base pairing a platform bitmap of type T with an ImageBuffer; subclasses supply
 * allocation, size, byte count and recycling, while this class only holds and returns both
 * references.
 */
package com.zentetor.thermalsdk.image;

/**
 * Wraps a platform bitmap, or memory chunk as an ImageBuffer
 */
public abstract class Bitmap<T> {

    protected T mBitmap;
    protected ImageBuffer mImageBuffer;

    protected Bitmap(T bitmap, ImageBuffer imageBuffer) {
        this.mBitmap = bitmap;
        this.mImageBuffer = imageBuffer;
    }

    protected Bitmap(ImageBuffer imageBuffer) {
        this.mBitmap = null;
        this.mImageBuffer = imageBuffer;
    }

    /**
     * This public constructor leaves mImageBuffer null, so getBuffer returns null for bitmaps
     * built this way.
     */
    public Bitmap(T bitmap) {
        this(bitmap, null);
    }

    protected abstract void allocateBitmap();

    protected abstract void allocateBitmap(int width, int height, ImageBuffer.Format format);

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract long getAllocationByteCount();

    public T getBitMap() {
        return mBitmap;
    }

    public ImageBuffer getBuffer() {
        return mImageBuffer;
    }

    public abstract void recycle();
}
