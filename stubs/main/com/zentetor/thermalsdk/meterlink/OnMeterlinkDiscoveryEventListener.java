package com.zentetor.thermalsdk.meterlink;

// Stand-in for a type the thermal SDK sources reference but the repository lacks (see shared/reference/sdk.md §1.4).
public interface OnMeterlinkDiscoveryEventListener {
    void onMeterlinkDeviceFound(AbstractMeterlinkDevice device);
    void onMeterlinkDiscoveryStarted();
    void onMeterlinkDiscoveryFinished();
    void onMeterlinkDiscoveryError(MeterlinkException exception);
}
