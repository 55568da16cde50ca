package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.utils.Consumer;
import java.nio.ByteBuffer;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface ImageBuffer {
    Format getFormat();
    byte[] getPixelBuffer();
    int getHeight();
    int getWidth();
    int getStride();
    void with(Consumer<ByteBuffer> functionToRun);

    enum Format {
        RGBA_8888
    }
}
