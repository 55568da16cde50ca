/*
 * Wraps an Android bitmap behind the SDK's Bitmap type. One factory fills a new bitmap from an
 * ImageBuffer, sizing it to the buffer and copying its pixels in. The other checks a size and
 * format and allocates an empty bitmap. Both allocate through the format switch, which accepts
 * only RGBA_8888. The size getters read the Android bitmap, and recycle clears both the bitmap and
 * the buffer reference.
 */
package com.zentetor.thermalsdk.androidsdk.image;

import com.zentetor.thermalsdk.image.Bitmap;
import com.zentetor.thermalsdk.image.ImageBuffer;

public class BitmapAndroid extends Bitmap<android.graphics.Bitmap> {
    private BitmapAndroid(android.graphics.Bitmap bitmap, ImageBuffer buffer) {
        super(bitmap, buffer);
    }
    
    private BitmapAndroid(ImageBuffer buffer) {
        super(buffer);
    }
    
    public BitmapAndroid(android.graphics.Bitmap bitmap){
        super(bitmap);
    }

    public static BitmapAndroid createBitmap(ImageBuffer buffer) {
        BitmapAndroid bitmap = new BitmapAndroid(buffer);
        bitmap.allocateBitmap();
        return bitmap;
    }

    public static BitmapAndroid createBitmap(int width, int height, ImageBuffer.Format config) {
        // Negative sizes or a null format are rejected here, before any allocation happens.
        if(width < 0 || height < 0 || config == null) {
            throw new IllegalArgumentException("Can't create Bitmap with a height:" + height
                    + " width:" + width + " and config:" + config);
        }

        BitmapAndroid bitmap = new BitmapAndroid(null, null);
        bitmap.allocateBitmap(width, height, config);
        return bitmap;
    }

    @Override
    public int getWidth() {
        return  mBitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public long getAllocationByteCount() {
        return mBitmap.getAllocationByteCount();
    }

    @Override
    public void recycle(){
        if (mBitmap != null) {
            mBitmap.recycle();
            // Clearing the field after recycling makes later getBitMap calls return null rather
            // than a recycled bitmap.
            mBitmap = null;
        }
        mImageBuffer = null;
    }

    @Override
    public android.graphics.Bitmap getBitMap() {
        return mBitmap;
    }

    @Override
    public ImageBuffer getBuffer() {
        return mImageBuffer;
    }


    @Override
    protected void allocateBitmap() {
        // Allocation must come first, because the copy below writes into mBitmap, which the switch
        // sets. The buffer's dimensions fix the bitmap size, so a 4x2 buffer gives an 8-pixel
        // bitmap.
        allocateBitmap(mImageBuffer.getWidth(),
                mImageBuffer.getHeight(),
                ImageBuffer.Format.RGBA_8888);

        mImageBuffer.with( buffer -> {
            // copyPixelsFromBuffer copies raw bytes with no format conversion.
            mBitmap.copyPixelsFromBuffer(buffer);
        });
    }

    @Override
    protected void allocateBitmap(int width, int height, ImageBuffer.Format format) {
        switch (format) {
            case RGBA_8888:
                android.graphics.Bitmap.Config config = android.graphics.Bitmap.Config.ARGB_8888;
                // The last argument marks the new bitmap as having alpha.
                mBitmap = android.graphics.Bitmap.createBitmap(width, height, config, true);
                break;
            default:
                throw new RuntimeException("Unsupported ImageBuffer.Format=" + format.name());
        }
    }
}
