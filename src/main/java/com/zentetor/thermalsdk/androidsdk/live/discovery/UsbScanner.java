/*
 * Watches for one USB camera by polling the Android USB service and reports it to a
 * DiscoveryEventListener. scan stores the listener, checks USB host support and sets
 * discoveryActive, and stop clears that flag. Each poll, at most once per interval, looks for a
 * device with the expected vendor and product IDs, reports it through createDevice when no
 * Identity is held, and reports it lost when it disappears. mIdentity is the state shared by scan,
 * poll and createDevice, and errors go to the listener through UsbScannerErrorCategory codes.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.utils.Pair;

import java.util.Map;

/**
 * USB Scanner for Android.
 */
final class UsbScanner implements CameraScanner {
    private static final String TAG = "UsbScanner";
    static final int UNINITIALIZED_FILE_DESCRIPTOR = -1;

    public static final int FLIR_USB_VENDOR_ID = 2507;
    public static final int FLIR_USB_PRODUCT_ID = 6550;

    /**
     * Minimum gap between two polls that do any work. Calls to poll that come sooner return at
     * once.
     */
    private final int EXPECTED_POLL_TIME_MS = 1000;
    private final Context uiContext;

    /**
     * Filled lazily by getUsbManager.
     */
    private UsbManager mUsbManager;
    private DiscoveryEventListener mDiscoveryListener;
    /**
     * The Identity last reported as found. It stays null while no camera is known, and poll relies
     * on that to choose between found and lost.
     */
    private Identity mIdentity;
    /**
     * Volatile, so a stop from another thread is seen by the next poll.
     */
    private volatile boolean discoveryActive;
    private long nextPollTime = 0L;

    public UsbScanner(Context uiContext) {
        this.uiContext = uiContext;
    }

    @Override
    public void scan(DiscoveryEventListener discoveryListener) {
        ThermalLog.d(TAG, ">> scan");
        // Clearing the Identity means a camera that is already attached is reported as found again
        // on the next active poll.
        mIdentity = null;
        mDiscoveryListener = discoveryListener;

        if (!supportsUsbHost(uiContext)) {
            // Returns before discoveryActive is set, so this scan starts no polling.
            callbackError(UsbScannerErrorCategory.Errc.USB_HOST_UNSUPPORTED, "scan(): USB host feature not supported on this device!");
            return;
        }

        discoveryActive = true;
        ThermalLog.d(TAG, "<< scan");
    }

    @Override
    public void stop() {
        ThermalLog.d(TAG, ">> stop");

        // Remove flag that we are scanning
        discoveryActive = false;

        ThermalLog.d(TAG, "<< stop");
    }

    @Override
    public void close() {
        stop();
    }

    /**
     * Called periodically to check if a camera has been found or lost
     */
    @Override
    public void poll() {
        long now = System.currentTimeMillis();
        // Compares by subtraction against the stored deadline. nextPollTime starts at 0, so the
        // first call runs. For example, a run at time T sets the deadline to T+1000, a call at
        // T+400 returns here, and a call at T+1000 goes on.
        if (now - nextPollTime < 0) {
            return; // Not yet time to poll again
        }
        // The deadline moves forward before the discoveryActive check, so a call made while
        // inactive still uses up the interval.
        nextPollTime = now + EXPECTED_POLL_TIME_MS;

        ThermalLog.d(TAG, ">> poll(): discoveryActive=" + discoveryActive);
        if (!discoveryActive) {
            return;
        }

        try {
            final UsbManager manager = getUsbManager();
            if (manager == null) {
                callbackError(UsbScannerErrorCategory.Errc.CANT_INIT_SYSTEM_USB_SERVICE, "Can't get Android USB service");

                // Without the system USB service no later poll can work, so discovery is turned
                // off after the error is reported.
                stop();
                return;
            }

            Pair<String, UsbDevice> flirCamera = findFlirDevice();

            if (flirCamera != null) {
                ThermalLog.d(TAG, "poll(): found camera: " + flirCamera.first);
                // A camera that is still attached on later polls is not reported again.
                if (mIdentity == null) {
                    createDevice(flirCamera.second);
                } else {
                    ThermalLog.d(TAG, "poll(): ignore, because we already have found an Identity: " + mIdentity);
                }
            } else if (mIdentity != null) {
                ThermalLog.d(TAG, "poll(): camera lost: " + mIdentity);
                // Clearing mIdentity after reporting the loss lets the next matching device be
                // reported as found again.
                mDiscoveryListener.onCameraLost(mIdentity);
                mIdentity = null;
            }

            ThermalLog.d(TAG, "<< poll");
        } catch (Exception e) {
            // Any exception during a poll is logged here and not passed to the caller.
            ThermalLog.e(TAG, "Exception when calling poll(): " + e);
        }
    }

    private UsbManager getUsbManager() {
        // A null result is not cached, so it is fetched again on the next call.
        if (mUsbManager == null) {
            mUsbManager = (UsbManager) uiContext.getSystemService(Context.USB_SERVICE);
        }
        return mUsbManager;
    }

    /**
     * Looks for a FLIR usb device
     */
    private Pair<String, UsbDevice> findFlirDevice() {
        ThermalLog.d(TAG, "findFlirDevice()");
        // The result is the first entry in the map's iteration order that matches isFlirDevice, or
        // null when the map is empty or nothing matches. Null map values are skipped.
        Map<String, UsbDevice> usbDevices = getUsbManager().getDeviceList();

        ThermalLog.d(TAG, "Found " + usbDevices.size() + " USB devices.");
        if (usbDevices.isEmpty()) {
            return null;
        }

        // Loop through list of USB devices to see if one of the requested devices exist
        for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
            UsbDevice usbDevice = entry.getValue();
            if (usbDevice == null) {
                ThermalLog.d(TAG, "Found NULL device: " + entry.getKey());
            } else if (isFlirDevice(usbDevice.getVendorId(), usbDevice.getProductId())) {
                ThermalLog.d(TAG, "Found FLIR device: " + entry.getKey());
                logUsbDeviceInfo(usbDevice);

                return new Pair<>(entry.getKey(), usbDevice);
            } else {
                ThermalLog.d(TAG, "Found UNSUPPORTED device: " + entry.getKey());
                logUsbDeviceInfo(usbDevice);
            }
        }

        return null;
    }

    static boolean isFlirDevice(int vendorId, int productId) {
        // A device matches only when both IDs equal the constants above.
        return vendorId == UsbScanner.FLIR_USB_VENDOR_ID &&
                productId == UsbScanner.FLIR_USB_PRODUCT_ID;
    }

    /**
     * Creates the camera Identity and reports it to the listener
     *
     * @param device UsbDevice
     */
    synchronized void createDevice(UsbDevice device) {
        ThermalLog.d(TAG, "createDevice(): VendorID=" + device.getVendorId() + ", ProductID=" + device.getProductId());

        // String.valueOf turns a null product name into the text "null". From poll this method
        // runs only while mIdentity is null, so there the first branch below applies.
        Identity newDevice = new Identity(CommunicationInterface.USB, CameraType.FLIR_ONE, String.valueOf(device.getProductName()), null);
        if (mIdentity == null) {
            mIdentity = newDevice;
            ThermalLog.d(TAG, "New device! onCameraFound(): " + mIdentity.toString());
            mDiscoveryListener.onCameraFound(new DiscoveredCamera(mIdentity));
        } else if (!newDevice.equals(mIdentity)) {
            mIdentity = newDevice;
            ThermalLog.d(TAG, "Replacing previously found device! onCameraFound(): " + mIdentity.toString());
            mDiscoveryListener.onCameraFound(new DiscoveredCamera(mIdentity));
        } else {
            ThermalLog.d(TAG, "Ignore device! The same device was already found: " + mIdentity.toString());
        }
    }

    /**
     * Does the Android device support the USB host feature.
     * <p>
     * android.hardware.usb.host
     *
     * @return if USB Host is supported by the current Android device
     */

    public static boolean supportsUsbHost(Context uiContext) {
        // Asks the package manager for the USB host system feature.
        return uiContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    private void logUsbDeviceInfo(UsbDevice device) {
        String deviceName = device.getDeviceName();
        String usbDeviceAsString = String.format(
                "ManufacturerName=%1$s, VendorId=%2$d, DeviceId=%3$d, ProductId=%4$d UsbConfiguration=%5$s",
                device.getManufacturerName(),
                device.getVendorId(),
                device.getDeviceId(),
                device.getProductId(),
                device.getConfigurationCount() > 0 ? String.valueOf(device.getConfiguration(0).getName()) : "");
        String version = device.getVersion();
        ThermalLog.d(TAG, "logUsbDeviceInfo(): " + deviceName + " " + usbDeviceAsString + " " + version);
    }

    private void callbackError(UsbScannerErrorCategory.Errc error, String debugLogMessage) {
        if (debugLogMessage != null) {
            ThermalLog.e(TAG, debugLogMessage);
        }
        // Before scan has given a listener, the error is only logged.
        if (mDiscoveryListener != null) {
            mDiscoveryListener.onDiscoveryError(CommunicationInterface.USB, UsbScannerErrorCategory.createErrorCode(error));
        }
    }
}
