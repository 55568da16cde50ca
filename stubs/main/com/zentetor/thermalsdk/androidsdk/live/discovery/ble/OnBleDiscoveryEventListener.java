package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
interface OnBleDiscoveryEventListener {
    void onBleDeviceFound(BluetoothDevice device, ScanResult scanResult);
    void onBleDiscoveryStarted();
    void onBleDiscoveryFinished();
    void onBleDiscoveryError(BleException exception);
}
