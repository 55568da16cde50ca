package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothGattCharacteristic;

// Stand-in for a type the thermal SDK sources reference but the repository lacks (see shared/reference/sdk.md §1.4).
interface BleServiceWrapper {
    boolean hasPendingData();
    void pollData();
    boolean visit(BluetoothGattCharacteristic characteristic, BleEventListener listener);
}
