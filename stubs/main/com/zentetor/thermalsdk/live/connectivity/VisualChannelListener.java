package com.zentetor.thermalsdk.live.connectivity;

import java.nio.ByteBuffer;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface VisualChannelListener {
    void onVisualDataReceived(int width, int height, int format, int rotation,
                              ByteBuffer plane0, int rowStride0, int pixelStride0,
                              ByteBuffer plane1, int rowStride1, int pixelStride1,
                              ByteBuffer plane2, long timestamp);
}
