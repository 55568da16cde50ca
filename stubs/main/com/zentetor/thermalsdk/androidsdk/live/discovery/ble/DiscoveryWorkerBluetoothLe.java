package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
class DiscoveryWorkerBluetoothLe {
    private boolean discovering;

    DiscoveryWorkerBluetoothLe(OnBleDiscoveryEventListener listener) {
    }

    boolean isDiscovering() {
        return discovering;
    }

    void startDiscovery() {
        discovering = true;
    }

    void stopDiscovery() {
        discovering = false;
    }
}
