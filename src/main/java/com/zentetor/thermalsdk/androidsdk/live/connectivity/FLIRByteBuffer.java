/*
 * Wraps a java.nio ByteBuffer. Callers fill it through get(), reuse it after clear(), and copy out
 * what they wrote with getData().
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import java.nio.Buffer;
import java.nio.ByteBuffer;

final class FLIRByteBuffer {
    private ByteBuffer byteBuffer;

    public FLIRByteBuffer(ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public static FLIRByteBuffer allocate(int bufferSize) {
        return new FLIRByteBuffer(ByteBuffer.allocate(bufferSize));
    }

    public void clear() {
        ((Buffer) byteBuffer).clear();
    }

    public ByteBuffer get() {
        return byteBuffer;
    }

    // returns the bytes written so far and flips the buffer for reading
    public byte[] getData() {
        // The size is read before flip(), because flip() resets position to zero. After 12 bytes
        // are written, this gives a 12-byte array.
        byte[] data = new byte[byteBuffer.position()];
        ((Buffer) byteBuffer).flip();
        byteBuffer.get(data);

        return data;
    }

}
