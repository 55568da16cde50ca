package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.ScannerFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

/**
 * Registers Android specific scanners.
 */
final class ScannerFactoryAndroidHelper {
    /**
     * Registers all Android specific CameraScanners for the CommunicationInterface:es.
     *
     * @param uiContext the application context
     */
    static void registerAndroidScanners(Context uiContext) {
        // Each registration is a supplier, so scanners are built only when the factory asks. USB
        // and integrated get a new instance per call; network reuses the WifiScanner.getInstance
        // result.
        ScannerFactory.getInstance().register(CommunicationInterface.USB, () -> new UsbScanner(uiContext));
        ScannerFactory.getInstance().register(CommunicationInterface.NETWORK, () -> WifiScanner.getInstance(uiContext));
        ScannerFactory.getInstance().register(CommunicationInterface.INTEGRATED, () -> new IntegratedScanner(uiContext));

        // The Bluetooth scanner is loaded by class name, so this class has no direct reference to
        // it. If the class is absent, the failure surfaces only when the supplier runs, not here.
        ScannerFactory.getInstance().register(CommunicationInterface.FLIR_ONE_WIRELESS, () -> (CameraScanner) reflectionCreateObject("com.zentetor.thermalsdk.androidsdk.live.discovery.ble.BluetoothScanner",
                new Class[]{Context.class},
                new Object[]{uiContext}));
    }

    /**
     * Tries to load a reflection for a class and call its constructor.
     *
     * @param classPath the exact class path
     * @param argumentTypes argument types to the ctor
     * @param arguments to ctor
     * @return typed object to the ctor output
     */
    private static Object reflectionCreateObject(String classPath, Class[] argumentTypes, Object[] arguments) {
        try {
            // getConstructor finds only public constructors whose parameter types match
            // argumentTypes exactly.
            Class<?> aClass = Class.forName(classPath);
            Constructor<?> declaredConstructor = aClass.getConstructor(argumentTypes);
            declaredConstructor.setAccessible(true);
            return declaredConstructor.newInstance(arguments);
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            String s = Arrays.toString(argumentTypes);
            String s2 = Arrays.toString(arguments);
            // Every reflection failure becomes one unchecked exception naming the class, parameter
            // types and argument values, with the original exception kept as the cause.
            throw new RuntimeException(e.getClass().getName() + ", Unable to call " + classPath + ".<init>(" + s + ") with arguments:" + s2, e);
        }
    }
}
