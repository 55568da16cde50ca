package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.content.Context;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public class BluetoothScanner implements CameraScanner {
    /** Created by reflection (ScannerFactoryAndroidHelper) for FLIR_ONE_WIRELESS; finds no camera here. */
    public BluetoothScanner(Context context) {
    }

    static String readSerialFromPacket(byte[] packet) {
        return null;
    }

    static BlePacketType readPacketType(byte[] packet) {
        return null;
    }

    @Override
    public void scan(DiscoveryEventListener listener) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void poll() {
    }

    @Override
    public void close() {
    }
}
