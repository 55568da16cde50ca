package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothAdapter;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
class DiscoveryWorkerClassicBluetooth {
    private boolean discovering;

    DiscoveryWorkerClassicBluetooth(Context context, OnMeterlinkDiscoveryEventListener listener, FlirBluetoothAdapter adapter) {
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
