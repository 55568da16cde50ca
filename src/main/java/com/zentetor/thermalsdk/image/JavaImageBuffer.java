/*
 * Holds one image as a raw byte array together with its pixel format, width, height and row
 * stride. Instances are made through Builder, whose build step rejects a null format or array and
 * any negative dimension before calling the package-private constructor, which itself checks
 * nothing. The array is stored by reference, not copied, and with() hands callers a ByteBuffer
 * view over that same array. Equality and hashing compare the bytes by content, so two buffers
 * over distinct but identical arrays are equal.
 */
package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.utils.Consumer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

public class JavaImageBuffer implements ImageBuffer {
    public final ImageBuffer.Format format;
    public final byte[] pixelBuffer;
    public final int height;
    public final int width;
    public final int stride;

    @SuppressWarnings("unused")
    private JavaImageBuffer() {
        this.pixelBuffer = null;
        this.height = -1;
        this.width = -1;
        this.stride = -1;
        this.format = null;
    }

    JavaImageBuffer(byte[] pixelBuffer, ImageBuffer.Format format, int width, int height, int stride) {
        this.pixelBuffer = pixelBuffer;
        this.format = format;
        this.width = width;
        this.height = height;
        this.stride = stride;
    }


    @Override
    public ImageBuffer.Format getFormat() {
        return this.format;
    }

    @Override
    public byte[] getPixelBuffer() {
        return this.pixelBuffer;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getStride() {
        return this.stride;
    }

    @Override
    public void with(Consumer<ByteBuffer> functionToRun) {
        // ByteBuffer.wrap shares the array, so writes made by the consumer change pixelBuffer; the
        // view starts at position 0 with its limit at the array length.
        functionToRun.accept(ByteBuffer.wrap(pixelBuffer));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JavaImageBuffer that = (JavaImageBuffer) o;
        return height == that.height &&
                width == that.width &&
                stride == that.stride &&
                Arrays.equals(pixelBuffer, that.pixelBuffer) &&
                format == that.format;
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(height, width, stride, format);
        // Folds in Arrays.hashCode so the hash follows the array contents, matching the content
        // comparison in equals.
        result = 31 * result + Arrays.hashCode(pixelBuffer);
        return result;
    }

    @Override
    public String toString() {
        return "JavaImageBuffer{" +
                "format=" + format +
                ", pixelBufferLength=" + pixelBuffer.length +
                ", height=" + height +
                ", width=" + width +
                ", stride=" + stride +
                '}';
    }

    public static class Builder {
        /**
         * Unset fields stay null or 0, so build accepts a width, height or stride that was never
         * given, as 0.
         */
        private ImageBuffer.Format format;
        private byte[] pixelBuffer;
        private int width;
        private int height;
        private int stride;

        public Builder format(ImageBuffer.Format format) {
            this.format = format;
            return this;
        }

        public Builder pixelBuffer(byte[] pixelBuffer) {
            this.pixelBuffer = pixelBuffer;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder stride(int stride) {
            this.stride = stride;
            return this;
        }

        public JavaImageBuffer build() {
            // Null checks throw IllegalStateException and run before the range checks, which throw
            // IllegalArgumentException; for example width(-1) with format and array set fails with
            // a message naming width.
            throwIfNull("format", format);
            throwIfNull("pixelBuffer", pixelBuffer);
            throwIfNegative("width", width);
            throwIfNegative("height", height);
            throwIfNegative("stride", stride);
            return new JavaImageBuffer(pixelBuffer, format, width, height, stride);
        }

        private static void throwIfNull(String name, Object object) {
            if (object == null) throw new IllegalStateException(name + " object is not allowed to be null");
        }

        private static void throwIfNegative(String name, int value){
            if (value < 0) throw new IllegalArgumentException(name + " object is not allowed to be less than 0");
        }
    }
}
