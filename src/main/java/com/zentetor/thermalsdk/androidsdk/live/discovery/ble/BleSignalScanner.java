/*
 * Listens for BLE advertisements from one camera, identified by serial number, and turns their
 * RSSI into a SignalStrength for a listener. startListening checks scan permission and adapter
 * state, creates the DiscoveryWorkerBluetoothLe once, and starts discovery unless it is already
 * running. Each matching scan result is added to a five-sample moving average. The averaged RSSI,
 * combined with a fixed TX power, gives the reported strength. stopListening stops the worker and
 * clears the listener.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.androidsdk.helpers.PermissionHandler;
import com.zentetor.thermalsdk.live.SignalStrength;
import com.zentetor.thermalsdk.live.SignalStrengthHelper;
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.math.BigDecimal;
import java.util.Objects;

public class BleSignalScanner {

    private static final String TAG = BleSignalScanner.class.getSimpleName();
    // Assumed TX power of the camera, used for the signal strength calculation
    private static final int DEFAULT_TX_POWER = -90;

    private DiscoveryWorkerBluetoothLe bleWorker;
    private BleSignalListener discoveryEventListener;
    /**
     * Only advertisements whose packet serial equals this value are reported; Objects.equals also
     * handles a null serial.
     */
    private final String connectedCameraSerial;
    /**
     * Holds the last five RSSI readings; stopListening does not clear it, so readings carry into
     * the next session.
     */
    private final MovingAverage bleRssiAverage;
    private final Context context;

    public BleSignalScanner(Context context, String connectedCameraSerialNumber) {
        this.context = context;
        this.connectedCameraSerial = connectedCameraSerialNumber;
        bleRssiAverage = new MovingAverage(5);
    }

    public void startListening(final BleSignalListener listener) {
        try {
            // Throws SecurityException when scan permissions are missing; this is reported to the
            // listener as MISSING_PERMISSION instead of propagating.
            PermissionHandler.checkBluetoothScanPermissions(context);
        }catch(SecurityException securityException) {
            ThermalLog.e(TAG, "SecurityException: " + securityException.getMessage());
            listener.onDiscoveryError(BluetoothErrorCategory.createErrorCode(BluetoothErrorCategory.Errc.MISSING_PERMISSION));
            return;
        }

        // Check if BLE is available and enabled
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            listener.onDiscoveryError(BluetoothErrorCategory.createErrorCode(BluetoothErrorCategory.Errc.BLUETOOTH_NOT_SUPPORTED));
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            listener.onDiscoveryError(BluetoothErrorCategory.createErrorCode(BluetoothErrorCategory.Errc.BLUETOOTH_TURNED_OFF));
            return;
        }

        // Stored only after every check passes, so a failed start leaves any earlier listener in
        // place.
        discoveryEventListener = listener;

        // Initialize worker on demand
        if (bleWorker == null) {
            // The worker is built once and reused. Signals go to whatever discoveryEventListener
            // holds at call time, and so do errors.
            bleWorker = new DiscoveryWorkerBluetoothLe(new OnBleDiscoveryEventListener() {
                @Override
                public void onBleDeviceFound(BluetoothDevice device, ScanResult scanResult) {
                    if (scanResult != null
                            && scanResult.getScanRecord() != null
                            && scanResult.getScanRecord().getManufacturerSpecificData() != null) {
                        // Parse packet from Manufacturer specific data
                        byte[] data = scanResult.getScanRecord().getManufacturerSpecificData().get(2793);
                        // Null means the record has no entry under this manufacturer identifier,
                        // and the result is silently dropped.
                        if (data != null) {
                            String serial = BluetoothScanner.readSerialFromPacket(data);
                            if (!Objects.equals(serial, connectedCameraSerial)) {
                                return;
                            }
                            ThermalLog.v(TAG, "F1 BLE Packet from serial: " + serial);
                            int rssiVal = scanResult.getRssi();
                            ThermalLog.v(TAG, "F1 BLE Packet RSSI: " + rssiVal);
                            // Each accepted packet enters the window before the average is read,
                            // so the reported value includes this reading.
                            bleRssiAverage.add(new BigDecimal(rssiVal));
                            BlePacketType packetType = BluetoothScanner.readPacketType(data);
                            // intValue truncates the BigDecimal average toward zero; for example,
                            // -70.6 becomes -70.
                            int movingAvgRssi = bleRssiAverage.getAverage().intValue();
                            ThermalLog.v(TAG, "F1 BLE Packet moving average RSSI: " + movingAvgRssi);
                            // Strength comes from the smoothed RSSI and the fixed TX power, not
                            // from any TX power in the scan result.
                            SignalStrength sig = SignalStrengthHelper.calculateBleSignalStrength(movingAvgRssi, DEFAULT_TX_POWER);
                            ThermalLog.d(TAG, "Packet type " + packetType.name() + " with signal for serial " + serial + " is: RSSI=" + movingAvgRssi + ", sig=" + sig.name() + ", tx="+ DEFAULT_TX_POWER);
                            discoveryEventListener.onSignalReceived(sig);
                        }
                    }
                    else {
                        // Scan results without a record or manufacturer data are logged by device
                        // address and skipped.
                        ThermalLog.d(TAG, "Incomplete ScanResult from BLE device: " + device.getAddress());
                    }
                }
                @Override
                public void onBleDiscoveryStarted() {
                    ThermalLog.d(TAG, "BLE discovery started");
                }
                @Override
                public void onBleDiscoveryFinished() {
                    ThermalLog.d(TAG, "BLE discovery finished");
                }
                @Override
                public void onBleDiscoveryError(BleException exception) {
                    ThermalLog.e(TAG, "Discovery error: " + exception.getMessage());
                    // Copied to a local so the null check and the call see the same value; errors
                    // that arrive after stopListening are dropped.
                    BleSignalListener current = discoveryEventListener;
                    if (current != null) {
                        current.onDiscoveryError(BluetoothErrorCategory.createErrorCode(BluetoothErrorCategory.Errc.DISCOVERY_ERROR));
                    }
                }
            });
        }
        // A second start while scanning reports ALREADY_SCANNING, but the listener has already
        // been replaced above.
        if  (bleWorker.isDiscovering()) {
            listener.onDiscoveryError(DiscoveryErrorCode.ALREADY_SCANNING.toErrorCode());
        }
        else {
            // If we are scanning for the first time
            bleWorker.startDiscovery();
        }
    }

    /**
     * Also works before startListening: with no worker, only the listener is cleared.
     */
    public void stopListening() {
        ThermalLog.d(TAG, "stopListening");
        if (bleWorker != null) {
            bleWorker.stopDiscovery();
        }
        discoveryEventListener = null;
    }

    /**
     * Receives errors and smoothed signal readings; signals arrive only for the serial given to
     * the constructor.
     */
    public interface BleSignalListener {
        void onDiscoveryError(ErrorCode error);
        void onSignalReceived(SignalStrength signalStrength);
    }
}
