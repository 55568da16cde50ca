package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.content.Context;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
final class ConnectorFactoryAndroidIntegratedHelper {
    private ConnectorFactoryAndroidIntegratedHelper() {
    }

    /** Called by reflection from ThermalSdkAndroid.init; the stand-in camera needs no connectors. */
    static void registerAndroidConnectors(Context context) {
    }
}
