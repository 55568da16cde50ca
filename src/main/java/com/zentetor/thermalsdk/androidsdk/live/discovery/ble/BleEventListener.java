/*
 * Callbacks through which a BLE device connection reports connect and disconnect events, errors,
 * and the Wi-Fi and battery values read from the device.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothDevice;

interface BleEventListener {
    void onDeviceConnected(BluetoothDevice device);
    void onDeviceDisconnected(BluetoothDevice device);
    void onConnectionError(BleException error);
    void onReceivedWifiInfoSsid(String data);
    void onReceivedWifiInfoPassword(String data);
    void onReceivedWifiInfoIpAddress(String data);
    void onReceivedBatteryInfo(int data);
}
