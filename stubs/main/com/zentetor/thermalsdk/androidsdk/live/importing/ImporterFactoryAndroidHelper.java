package com.zentetor.thermalsdk.androidsdk.live.importing;

import android.content.Context;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
final class ImporterFactoryAndroidHelper {
    private ImporterFactoryAndroidHelper() {
    }

    /** Called by reflection from ThermalSdkAndroid.init; no importers are registered here. */
    static void registerAndroidImporters(Context context) {
    }
}
