package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.CommunicationInterface;

/**
 * Scanner factory class that generates a CameraScanner for a specific communication interface.
 */
public final class ScannerFactory {

    /**
     * Obtained once in the constructor and final, so it never changes and is never reset here.
     */
    private final long mNativeInstance;
    private static ScannerFactory mInstance;

    private ScannerFactory() {
        this.mNativeInstance = getNativeInstance();
    }

    /**
     * Synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized ScannerFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ScannerFactory();
        }
        return mInstance;
    }

    /**
     * Create a scanner for the specified communication interface.
     *
     * @param communicationInterface The communication interface we want to create a scanner for.
     * @return A scanner for the communication interface
     */
    public CameraScanner create(CommunicationInterface communicationInterface) {
        // The handle is passed without a zero check; which scanner comes back for the interface is
        // decided in native code.
        return createNative(mNativeInstance, communicationInterface);
    }

    /**
     * Register a new implementation for a communication interface.
     *
     * @param communicationInterface The communication interface the implementation is intended for
     * @param scannerCreator         the  implementation
     */
    public void register(CommunicationInterface communicationInterface, ScannerCreator scannerCreator) {
        // The creator object is handed to native code together with the interface it is registered
        // for.
        registerNative(mNativeInstance, communicationInterface,
            scannerCreator
        );
    }

    /**
     * Supplies CameraScanner instances; implementations are passed to register.
     */
    public interface ScannerCreator {
        CameraScanner create();
    }

    /**
     * Create a scanner for the specified communication interface.
     *
     * @param interf The communication interface to create a scanner for.
     */
    private static native CameraScanner createNative(long nativeInstance, CommunicationInterface interf);

    private static native void registerNative(long nativeInstance, CommunicationInterface communicationInterface, ScannerCreator scannerCreator);

    private static native long getNativeInstance();
}
