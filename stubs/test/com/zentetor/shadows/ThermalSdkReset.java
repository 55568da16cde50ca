package com.zentetor.shadows;

import com.zentetor.thermalsdk.live.EmulatedCameras;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Puts the thermal SDK and its stand-in back into the state of a fresh process. Robolectric keeps
 * static fields across the tests that share a sandbox, so a test that initialises the SDK, scans or
 * connects should call {@link #resetAll()} in its @Before (or @After).
 *
 * <p>It closes every connected stand-in camera (streams stop), resets the shadows' state (log level
 * NONE, no scans running) and sets to null: ThermalSdkAndroid.initContext,
 * AuthenticationFileStorage.fullPath, the DiscoveryFactory/ScannerFactory/ImporterFactory singletons,
 * WifiScanner.instance, StoreManagerAndroid.mInstance and the app's ThermalCameraController.camera.
 */
public final class ThermalSdkReset {
    private ThermalSdkReset() {
    }

    public static void resetAll() {
        EmulatedCameras.closeAll();
        ShadowThermalLog.reset();
        ShadowDiscoveryFactory.reset();
        clear("com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid", "initContext");
        clear("com.zentetor.thermalsdk.live.AuthenticationFileStorage", "fullPath");
        clear("com.zentetor.thermalsdk.live.discovery.DiscoveryFactory", "mInstance");
        clear("com.zentetor.thermalsdk.live.discovery.ScannerFactory", "mInstance");
        clear("com.zentetor.thermalsdk.live.importing.ImporterFactory", "mInstance");
        clear("com.zentetor.thermalsdk.androidsdk.live.discovery.WifiScanner", "instance");
        clear("com.zentetor.thermalsdk.androidsdk.meterlink.StoreManagerAndroid", "mInstance");
        clear("com.alletor.hotbee.thermalcamera.ThermalCameraController", "camera");
    }

    private static void clear(String className, String fieldName) {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return; // not part of this build (e.g. the app class while it is excluded)
        }
        try {
            Field f = c.getDeclaredField(fieldName);
            if (!Modifier.isStatic(f.getModifiers())) {
                throw new IllegalStateException(className + "." + fieldName + " is not static");
            }
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot reset " + className + "." + fieldName, e);
        }
    }
}
