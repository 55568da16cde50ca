package com.zentetor.thermalsdk.live.discovery;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface CameraScanner {
    void scan(DiscoveryEventListener listener);
    void stop();
    void poll();
    void close();
}
