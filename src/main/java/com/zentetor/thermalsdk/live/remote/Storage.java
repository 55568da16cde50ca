/*
 * Wraps the camera's media storage with three operations: taking a snapshot on the camera, taking
 * one into local files, and reading or following the last stored image. Each accessor returns a
 * new anonymous Command, Command1Arg or PropertyReadOnly whose methods pass through to native
 * instance methods of this object. The async variants take a success callback and an error
 * callback, while the Sync variants return the result directly.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Camera;
import com.zentetor.thermalsdk.utils.FileUtils;

/**
 * The media storage on camera
 */
public final class Storage {
    private Camera mCamera;

    private Storage() {
    }

    public final Command<StoredImage> snapshot() {
        return new Command<StoredImage>() {
            @Override
            public boolean isAvailable() {
                return nativeSnapshotIsAvailable();
            }

            @Override
            public void execute(OnReceived<StoredImage> onReceivedCallback, OnRemoteError onError) {
                nativeSnapshotExecute(onReceivedCallback, onError);
            }

            @Override
            public StoredImage executeSync() {
                return nativeSnapshotExecuteSync();
            }
        };
    }

    /**
     * Availability comes from the same nativeSnapshotIsAvailable check that snapshot() uses, so
     * the two commands always report the same availability.
     */
    public final Command1Arg<Void, String> snapshotToLocalFile() {
        return new Command1Arg<Void, String>() {
            @Override
            public boolean isAvailable() {
                return nativeSnapshotIsAvailable();
            }

            @Override
            public void execute(OnReceived<Void> onReceivedCallback, OnRemoteError onError, String localFilePath) {
                // A second path is built from the caller's path with the suffix "_vis". The native
                // call gets the caller's path as the radiometric file and the derived path as the
                // visual file.
                String visualFilePath = FileUtils.addNameSuffix(localFilePath, "_vis");
                nativeSnapshotToLocalFileExecute(onReceivedCallback, onError, localFilePath, visualFilePath);
            }

            @Override
            public Void executeSync(String localFilePath) {
                // This derives the visual path exactly as execute does, so the sync and async
                // variants write to the same pair of files for a given input.
                String visualFilePath = FileUtils.addNameSuffix(localFilePath, "_vis");
                // The Void result carries no data; the only value a Void can hold is null.
                return nativeSnapshotToLocalFileExecuteSync(localFilePath, visualFilePath);
            }
        };
    }

    public final Property<StoredImage> lastStoredImage() {
        // Read-only, so there is no set. subscribe and unsubscribe are forwarded to native code,
        // so StoredImage values can keep arriving through the callback until unsubscribe.
        return new PropertyReadOnly<StoredImage>() {
            @Override
            public boolean isAvailable() {
                return nativeLastStoredImageIsAvailable();
            }

            @Override
            public void get(OnReceived<StoredImage> onReceivedCallback, OnRemoteError onError) {
                nativeLastStoredImageGet(onReceivedCallback, onError);
            }

            @Override
            public StoredImage getSync() {
                return nativeLastStoredImageGetSync();
            }

            @Override
            public ErrorCode subscribe(OnReceived<StoredImage> onReceivedCallback) {
                return nativeLastStoredImageSubscribe(onReceivedCallback);
            }

            @Override
            public void unsubscribe() {
                nativeLastStoredImageUnsubscribe();
            }
        };
    }

    private native boolean nativeLastStoredImageIsAvailable();

    private native void nativeSnapshotExecute(OnReceived<StoredImage> onReceivedCallback, OnRemoteError onError);

    private native StoredImage nativeSnapshotExecuteSync();

    /**
     * The parameter order is radiometric path first and visual path second, which matches the
     * order the callers pass them.
     */
    private native void nativeSnapshotToLocalFileExecute(OnReceived<Void> onReceivedCallback, OnRemoteError onError, String radiometricPath, String visualPath);

    private native Void nativeSnapshotToLocalFileExecuteSync(String radiometricPath, String visualPath);

    private native boolean nativeSnapshotIsAvailable();

    private native void nativeLastStoredImageGet(OnReceived<StoredImage> onReceivedCallback, OnRemoteError onError);

    private native StoredImage nativeLastStoredImageGetSync();


    private native ErrorCode nativeLastStoredImageSubscribe(OnReceived<StoredImage> onNotificationCallback);

    private native void nativeLastStoredImageUnsubscribe();

}
