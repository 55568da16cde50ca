package com.zentetor.thermalsdk.meterlink;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface OnMeterlinkDiscoveryEventListener {
    void onMeterlinkDeviceFound(AbstractMeterlinkDevice device);
    void onMeterlinkDiscoveryStarted();
    void onMeterlinkDiscoveryFinished();
    void onMeterlinkDiscoveryError(MeterlinkException exception);
}
