package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.live.Camera;
import com.zentetor.thermalsdk.live.CommunicationInterface;

/**
 * Importer factory class that generates a Importer for a specific communication interface.
 */
public final class ImporterFactory {

    /**
     * Obtained once in the constructor. It is final and never released by this class.
     */
    private final long mNativeInstance;
    private static ImporterFactory mInstance;

    private ImporterFactory() {
        this.mNativeInstance = getNativeInstance();
    }

    /**
     * Synchronized, so only one instance is built even if the first calls are concurrent.
     */
    public static synchronized ImporterFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ImporterFactory();
        }
        return mInstance;
    }

    /**
     * Create a importer for the specified camera.
     *
     * @param camera The camera we want to create a importer for.
     * @return An importer for the camera
     */
    public Importer create(Camera camera) {
        // No zero check on the handle. Native code chooses the importer for the given camera.
        return createNative(mNativeInstance, camera);
    }

    /**
     * Register a new implementation for a communication interface.
     *
     * @param communicationInterface The communication interface the implementation is intended for
     * @param importerCreator        the  implementation
     */
    public void register(CommunicationInterface communicationInterface, ImporterCreator importerCreator) {
        // Passes the creator to native code, keyed by the given communication interface.
        registerNative(mNativeInstance, communicationInterface,
            importerCreator
        );
    }

    /**
     * Produces Importer instances; implementations are supplied through register.
     */
    public interface ImporterCreator {
        Importer create();
    }

    /**
     * Create a importer for the specified camera.
     *
     * @param interf The camera to create a importer for.
     */
    private static native Importer createNative(long nativeInstance, Camera interf);

    private static native void registerNative(long nativeInstance, CommunicationInterface communicationInterface, ImporterCreator importerCreator);

    private static native long getNativeInstance();
}
