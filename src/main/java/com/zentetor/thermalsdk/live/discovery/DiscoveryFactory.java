package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.Arrays;

/**
* DiscoveryFactory Factory class for discovering camera with available communication interfaces.
*/
public final class DiscoveryFactory implements Discovery {

    /**
     * Log tag for every message this class writes through ThermalLog.
     */
    public final static String TAG = DiscoveryFactory.class.getSimpleName();

    /**
     * Thrown as the IllegalArgumentException message by scan when the interface array is null or
     * empty.
     */
    public final static String START_SCAN_NULL_IF_ERROR_MSG = "Not allowed to start a scan without at least one interface to scan on";
    public final static String START_SCAN_NULL_LISTENER_ERROR_MSG = "Not allowed to start a scan without a listener";

    /**
     * Shared instance built on the first getInstance call. The public constructor lets callers
     * make more instances, each with its own native object.
     */
    private static DiscoveryFactory mInstance;
    /**
     * Handle to the native discovery object. Zero means there is none, and every public method
     * turns a zero handle into a NullPointerException before any native call.
     */
    private long mNativeInstance;

    /**
     * Each construction allocates a new native object, which is released only in finalize.
     */
    public DiscoveryFactory() {
        this.mNativeInstance = nativeCreate();
    }

    /**
     * Get the discovery instance
     *
     * @return the discovery instance
     */
    public static DiscoveryFactory getInstance() {
        // Created on the first call and returned unchanged on every later call.
        if (mInstance == null) {
            mInstance = new DiscoveryFactory();
        }
        return mInstance;
    }


    /**
     * Starts scanning on the scan method for the {@link com.zentetor.thermalsdk.live.CommunicationInterface} and if you have supplied any camera types on {@code limitDiscoveryToCameraType}
     * only the {@link Identity}s of those types are returned.
     * <p> It is possible to scan several interface simultaneously.
     *
     * @param listener                    Listener for the callback.
     * @param limitDiscoveryToCameraType  The camera types we want to scan for.
     * @param communicationInterfaceList  A list of communication interfaces we want to scan on
     * @throws IllegalArgumentException if the listener is null or the list of communication interfaces are empty or null
     * @throws NullPointerException     if this class was not instantiated correctly
     */
    @Override
    public void scan(DiscoveryEventListener listener, CameraType limitDiscoveryToCameraType, CommunicationInterface... communicationInterfaceList) {
        // Checks run in this order: listener, then interfaces, then handle. A null listener
        // therefore reports IllegalArgumentException even when the handle is zero.
        if (listener == null) {
            throw new IllegalArgumentException(START_SCAN_NULL_LISTENER_ERROR_MSG);
        }
        // A varargs call with no interfaces arrives as a zero-length array and is rejected here,
        // like null. Null elements inside the array are not checked.
        if (communicationInterfaceList == null || communicationInterfaceList.length <= 0) {
            throw new IllegalArgumentException(START_SCAN_NULL_IF_ERROR_MSG);
        }
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling scan");
        }
        ThermalLog.d(TAG, "Scan on interfaces: " + Arrays.toString(communicationInterfaceList));
        // The camera type is passed through as given, including null, which the two-argument
        // overload always passes.
        nativeScan(mNativeInstance, listener, limitDiscoveryToCameraType, communicationInterfaceList);
    }

    /**
     * Starts scanning on the scan method for the {@link com.zentetor.thermalsdk.live.CommunicationInterface}.
     * <p> It is possible to scan several interface simultaneously.
     *
     * @param listener     Listener for the callback.
     * @param interfaceSet A list of communication interfaces we want to scan on
     * @throws IllegalArgumentException if the listener is null or the list of communication interfaces are empty or null
     * @throws NullPointerException     if this class was not instantiated correctly
     */
    @Override
    public void scan(DiscoveryEventListener listener, CommunicationInterface... interfaceSet) {
        // Delegates with a null camera type, so the same listener, interface and handle checks
        // apply.
        scan(listener, null, interfaceSet);
    }

    /**
     * Check whether a scan is running for the selected interface.
     *
     * @param communicationInterface The {@link CommunicationInterface} we want to check.
     * @return true if there is a scan running else false.
     * @throws NullPointerException if this class was not instantiated correctly
     */
    @Override
    public boolean isDiscovering(CommunicationInterface communicationInterface) {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling isDiscovering");
        }
        return nativeIsScanning(mNativeInstance,communicationInterface);
    }

    /**
     * Check whether a scan is running at any interface.
     *
     * @return true if any interface is scanning else false.
     * @throws NullPointerException if this class was not instantiated correctly
     */
    @Override
    public boolean isDiscovering() {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling isDiscovering");
        }
        return nativeIsScanningAnyInterface(mNativeInstance);
    }

    /**
     * Stop scanning on the selected communication interface.
     *
     * @param communicationInterfaces The list of {@link  CommunicationInterface}s we want to stop scanning for.
     * @throws NullPointerException     if this class was not instantiated correctly
     */
    @Override
    public void stop(CommunicationInterface... communicationInterfaces) {
        // Unlike scan, the interface array is not checked here; a null or empty array reaches
        // native code as is.
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling stop");
        }
        nativeStop(mNativeInstance, communicationInterfaces);
    }


    /**
     * Stop scanning on all intefaces.
     *
     * @throws NullPointerException if this class was not instantiated correctly
     */
    @Override
    public void stop() {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling stop");
        }
        nativeStopAll(mNativeInstance);

    }

    @Override
    protected void finalize() {
        // Deletes the native object at most once. Resetting the handle to zero makes later calls
        // throw NullPointerException instead of using a freed handle.
        if (mNativeInstance != 0) {
            nativeDelete(mNativeInstance);
            mNativeInstance = 0;
        }
    }

    /**
     * Instantiates the object in native
     *
     * @return The memory reference to the native instance
     */
    private static native long nativeCreate();
    private static native void nativeDelete(long mNativeInstance);
    /**
     * The native methods are static, so the handle is passed explicitly on every call.
     */
    private static native void nativeScan(long mNativeInstance, DiscoveryEventListener listener, CameraType limitDiscoveryToCameraType, CommunicationInterface[] communicationInterfaces);
    private static native boolean nativeIsScanning(long mNativeInstance,CommunicationInterface communicationInterfaces);
    private static native boolean nativeIsScanningAnyInterface(long mNativeInstance);
    private static native void nativeStop(long mNativeInstance, CommunicationInterface[] communicationInterfaces);
    private static native void nativeStopAll(long mNativeInstance);
}
