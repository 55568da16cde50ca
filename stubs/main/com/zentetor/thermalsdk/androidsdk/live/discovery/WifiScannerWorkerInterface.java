package com.zentetor.thermalsdk.androidsdk.live.discovery;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
interface WifiScannerWorkerInterface {
    void discoverDevices();
    void stopDiscovery();
    void poll();
}
