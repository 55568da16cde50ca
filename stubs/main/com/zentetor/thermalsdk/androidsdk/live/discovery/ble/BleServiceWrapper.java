package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothGattCharacteristic;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
interface BleServiceWrapper {
    boolean hasPendingData();
    void pollData();
    boolean visit(BluetoothGattCharacteristic characteristic, BleEventListener listener);
}
