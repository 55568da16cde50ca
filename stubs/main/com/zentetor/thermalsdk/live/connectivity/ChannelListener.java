package com.zentetor.thermalsdk.live.connectivity;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface ChannelListener {
    void onDataReceived(byte[] data);
}
