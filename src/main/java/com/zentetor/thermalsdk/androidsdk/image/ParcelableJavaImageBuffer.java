package com.zentetor.thermalsdk.androidsdk.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.image.ImageBuffer;
import com.zentetor.thermalsdk.image.JavaImageBuffer;

/**
 * A Parcelable wrapper for JavaImageBuffer
 *
 */
public class ParcelableJavaImageBuffer implements Parcelable {

    private JavaImageBuffer javaImageBuffer;

    public ParcelableJavaImageBuffer(JavaImageBuffer javaImageBuffer) {
        this.javaImageBuffer = javaImageBuffer;
    }

    public JavaImageBuffer getJavaImageBuffer() {
        return javaImageBuffer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes JavaImageBuffer to a Parcel in the following order:
     * int:     pixelBuffer - length
     * byte[]   pixelBuffer
     * int:     format, the ordinal value an enumerated type ImageBuffer.Format
     * int:     width
     * int:     heigth
     * int:     stride, the row stride of the image buffer
     *
     * @param out
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The length goes first so the reader can size its array. Parcel.readByteArray(byte[])
        // throws if that size differs from the stored array length.
        out.writeInt(javaImageBuffer.pixelBuffer.length);
        out.writeByteArray(javaImageBuffer.pixelBuffer);
        // Stored as an ordinal, so reordering ImageBuffer.Format constants changes what existing
        // parcels decode to.
        out.writeInt(javaImageBuffer.format.ordinal());
        out.writeInt(javaImageBuffer.width);
        out.writeInt(javaImageBuffer.height);
        out.writeInt(javaImageBuffer.stride);
    }

    public static final Parcelable.Creator<ParcelableJavaImageBuffer> CREATOR
            = new Parcelable.Creator<ParcelableJavaImageBuffer>() {
        public ParcelableJavaImageBuffer createFromParcel(Parcel in) {
            return new ParcelableJavaImageBuffer(in);
        }

        public ParcelableJavaImageBuffer[] newArray(int size) {
            return new ParcelableJavaImageBuffer[size];
        }
    };

    /**
     * Creates ParcelableJavaImageBuffer from Parcel in the following order:
     * int:     pixelBuffer - length
     * byte[]   pixelBuffer
     * int:     format, the ordinal value an enumerated type ImageBuffer.Format
     * int:     width
     * int:     heigth
     * int:     stride, the row stride of the image buffer
     *
     * @param in
     */
    ParcelableJavaImageBuffer(Parcel in) {

        // Reads must follow the exact order writeToParcel uses; a single misplaced read shifts
        // every later field.
        final int bufferLength = in.readInt();
        final byte[] buffer = new byte[bufferLength];
        in.readByteArray(buffer);

        // The builder calls run top to bottom, so each read takes the next written field. An
        // ordinal outside ImageBuffer.Format.values() throws ArrayIndexOutOfBoundsException.
        javaImageBuffer = new JavaImageBuffer.Builder()
                .pixelBuffer(buffer)
                .format(ImageBuffer.Format.values()[in.readInt()])
                .width(in.readInt())
                .height(in.readInt())
                .stride(in.readInt())
                .build();
    }
}
