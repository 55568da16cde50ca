package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;

import com.zentetor.thermalsdk.androidsdk.helpers.PermissionHandler;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.meterlink.AbstractMeterlinkDevice;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothAdapter;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothDevice;
import com.zentetor.thermalsdk.meterlink.MeterlinkException;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;

/**
 * Class for managing meterlink device discovery.
 */
public final class MeterlinkManager {
    private static final String TAG = MeterlinkManager.class.getSimpleName();

    // Bluetooth major device class and device class values identifying FLIR devices
    private static final int BLUETOOTH_FLIR_CLASS = 4096;
    private static final int BLUETOOTH_FLIR_SUBCLASS = 4176;

    private static final int BLUETOOTH_FLIR_CLASS_ALTERNATIVE = 7936;
    private static final int BLUETOOTH_FLIR_SUBCLASS_ALTERNATIVE = 7936;

    static final String METERLINK_CHARACTERISTIC_DESCRIPTOR_UUID_STRING = "00002902-0000-1000-8000-00805f9b34fb";
    static final String METERLINK_CHARACTERISTIC_UUID_STRING = "E9A8B8C1-B91E-10A1-5241-C4D951378343";
    static final String METERLINK_SERVICE_UUID_STRING = "D813BF66-5E61-188C-3D47-2487320A8B6E";

    public enum DiscoveryMode {
        AUTO, // Tries to discover through classic bluetooth and BLE
        BLE,
        CLASSIC
    }

    private final OnMeterlinkDiscoveryEventListener mOnMeterlinkDiscoveryEventListener; // user listener for being notified
    private FlirBluetoothAdapter mBluetoothAdapter;
    private DiscoveryWorkerBluetoothLe mDiscoveryWorkerBluetoothLe;
    private DiscoveryWorkerClassicBluetooth mDiscoveryWorkerClassicBluetooth;
    private OnMeterlinkDiscoveryEventListener mBleWorkerListener;
    private OnMeterlinkDiscoveryEventListener mClassicWorkerListener;
    private int mFinishedDiscoveryCount; // We are going to search with BLE and classic bluetooth, we want to know when both are done. Then we can notify the user.
    private OnMeterlinkDiscoveryEventListener mInternalOnMeterlinkDiscoveryEventListener;
    private DiscoveryMode mDiscoveryMode;

    private Context mContext;


    /**
     * Discovery defaults to AUTO. Only the first manager's context reaches StoreManagerAndroid,
     * because init ignores every later call.
     */
    public MeterlinkManager(Context context, final OnMeterlinkDiscoveryEventListener discoveryListener,
                            final FlirBluetoothAdapter flirBluetoothAdapter) {
        mOnMeterlinkDiscoveryEventListener = discoveryListener;
        mBluetoothAdapter = flirBluetoothAdapter;
        mDiscoveryMode = DiscoveryMode.AUTO;
        mContext = context;
        StoreManagerAndroid.init(context);
    }

    /**
     * Start/initiate discovery process of Bluetooth devices.
     * Will generate events for discovery start, error or devices found.
     */
    public void startDiscovery() {
        ThermalLog.d(TAG, "startDiscovery()");

        // The permission check runs before any discovery worker is created or started.
        PermissionHandler.checkBluetoothScanPermissions(mContext);

        switch (mDiscoveryMode) {
            case BLE:
                startBleDiscovery(mOnMeterlinkDiscoveryEventListener);
                break;
            case CLASSIC:
                startClassicBtDiscovery(mOnMeterlinkDiscoveryEventListener);
                break;
            case AUTO: {
                //Run both BLE and classic:
                mFinishedDiscoveryCount = 0;

                // The wrapper is created once and reused. It reads mFinishedDiscoveryCount when
                // each event arrives, not when it was built.
                if (mInternalOnMeterlinkDiscoveryEventListener == null) {
                    mInternalOnMeterlinkDiscoveryEventListener = new OnMeterlinkDiscoveryEventListener() {
                        @Override
                        public void onMeterlinkDeviceFound(AbstractMeterlinkDevice meterlinkDevice) {
                            mOnMeterlinkDiscoveryEventListener.onMeterlinkDeviceFound(meterlinkDevice);
                        }

                        @Override
                        public void onMeterlinkDiscoveryStarted() {
                            // Only the first start is forwarded. When classic discovery starts
                            // after BLE finishes, the count is already 1, so the user does not see
                            // a second start event.
                            if (mFinishedDiscoveryCount == 0) {
                                mOnMeterlinkDiscoveryEventListener.onMeterlinkDiscoveryStarted();
                            }
                        }

                        @Override
                        public void onMeterlinkDiscoveryFinished() {
                            // The first finish comes from BLE and starts classic discovery. The
                            // second comes from classic and is the one the user sees. For example,
                            // BLE finishes (count 1) and classic starts; classic finishes (count
                            // 2) and the user is notified once.
                            mFinishedDiscoveryCount++;

                            if (mFinishedDiscoveryCount == 1) {
                                startClassicBtDiscovery(mInternalOnMeterlinkDiscoveryEventListener);
                            } else {
                                mOnMeterlinkDiscoveryEventListener.onMeterlinkDiscoveryFinished();
                            }
                        }

                        @Override
                        public void onMeterlinkDiscoveryError(MeterlinkException exception) {
                            // Errors from either worker are forwarded at once and leave the finish
                            // count unchanged.
                            mOnMeterlinkDiscoveryEventListener.onMeterlinkDiscoveryError(exception);
                        }
                    };
                }

                // Discover BLE devices first, classic discovery follows when BLE finishes
                startBleDiscovery(mInternalOnMeterlinkDiscoveryEventListener);

                break;
            }
        }
    }

    /**
     * Stop discovery process of Bluetooth devices.
     */
    public void stopDiscovery() {
        ThermalLog.d(TAG, "stopDiscovery()");

        if (mDiscoveryWorkerBluetoothLe != null) {
            mDiscoveryWorkerBluetoothLe.stopDiscovery();
        }

        if (mDiscoveryWorkerClassicBluetooth != null) {
            mDiscoveryWorkerClassicBluetooth.stopDiscovery();
        }
    }

    /**
     * Set the bluetooth discovery mode. This may be BLE, Classic or Automatic.
     *
     * @param discoveryMode the discovery mode to use
     */
    public void setDiscoveryMode(DiscoveryMode discoveryMode) {
        // Changing the mode mid-run would break the AUTO finish counting, so it is rejected while
        // any worker is scanning.
        if (isDiscovering()) {
            throw new IllegalStateException("Can't set discovery mode while discovery is in progress!");
        }
        mDiscoveryMode = discoveryMode;
    }

    /**
     * Get the bluetooth discovery mode. This may be BLE, Classic or Automatic.
     *
     * @return DiscoveryMode
     */
    public DiscoveryMode getDiscoveryMode() {
        return mDiscoveryMode;
    }

    /**
     * Check if discovery is in progress.
     *
     * @return {@code true} if the discovery is in progress.
     */
    public boolean isDiscovering() {
        // Returns false before any discovery has been started, because neither worker exists yet.
        return (mDiscoveryWorkerBluetoothLe != null && mDiscoveryWorkerBluetoothLe.isDiscovering())
                || (mDiscoveryWorkerClassicBluetooth != null && mDiscoveryWorkerClassicBluetooth.isDiscovering());
    }

    /**
     * Check if bluetooth is enabled.
     * @return True if bluetooth is currently enabled, false if not.
     */
    public boolean isBluetoothEnabled() {
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * Check if flir compatible device.
     *
     * @param device the bluetooth device to check
     * @return {@code true} if the device class matches a FLIR device
     */
    static boolean isFlirDevice(FlirBluetoothDevice device) {
        // The primary and alternative class pairs are checked. For example, major class 4096 with device class
        // 4176 returns true. A null device logs a warning and returns false.
        if (device != null) {
            int majorDevClass = device.getMajorDeviceClass();
            int devSubclass = device.getDeviceClass();

            ThermalLog.d(TAG, "isFlirDevice(): Name=" + device.getName() + " Class=" + majorDevClass + " : " + devSubclass);

            return (majorDevClass == BLUETOOTH_FLIR_CLASS && devSubclass == BLUETOOTH_FLIR_SUBCLASS)
                    || (majorDevClass == BLUETOOTH_FLIR_CLASS_ALTERNATIVE && devSubclass == BLUETOOTH_FLIR_SUBCLASS_ALTERNATIVE);
        } else {
            ThermalLog.w(TAG, "isFlirDevice(): device == null");
        }
        return false;
    }

    private void startBleDiscovery(OnMeterlinkDiscoveryEventListener listener) {
        // The worker is rebuilt whenever the listener differs from the one it was built with.
        if (mDiscoveryWorkerBluetoothLe == null || mBleWorkerListener != listener) {
            mDiscoveryWorkerBluetoothLe = new DiscoveryWorkerBluetoothLe(mContext, listener, mBluetoothAdapter);
            mBleWorkerListener = listener;
        }

        mDiscoveryWorkerBluetoothLe.startDiscovery();
    }

    private void startClassicBtDiscovery(OnMeterlinkDiscoveryEventListener listener) {
        // Same rule as the BLE worker: it is rebuilt when the listener changes.
        if (mDiscoveryWorkerClassicBluetooth == null || mClassicWorkerListener != listener) {
            mDiscoveryWorkerClassicBluetooth = new DiscoveryWorkerClassicBluetooth(mContext, listener, mBluetoothAdapter);
            mClassicWorkerListener = listener;
        }

        mDiscoveryWorkerClassicBluetooth.startDiscovery();
    }
}
