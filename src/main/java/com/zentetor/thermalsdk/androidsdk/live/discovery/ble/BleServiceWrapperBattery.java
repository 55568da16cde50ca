/*
 * Reads the battery characteristic of one GATT service through a queue of UUIDs, issuing one
 * request per pollData call. The constructor queues the battery characteristic. Polling it issues
 * a read and, if the characteristic supports notifications, enables them locally and queues the
 * config descriptor, so the next poll writes that descriptor through the shared helper in
 * BleServiceWrapperWifiDetails. visit turns a battery value sent as decimal text into an int for
 * the listener.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.LinkedList;
import java.util.UUID;

@SuppressWarnings("SpellCheckingInspection")
final class BleServiceWrapperBattery implements BleServiceWrapper {

    private static final String TAG = BleServiceWrapperBattery.class.getSimpleName();
    private final BluetoothGatt bluetoothGatt;
    private final BluetoothGattService gattService;
    /**
     * FIFO of UUIDs still to request; the descriptor UUID in it means "write the notification
     * config" rather than "read".
     */
    private final LinkedList<UUID> pendingRequests;

    public BleServiceWrapperBattery(BluetoothGatt bluetoothGatt, BluetoothGattService gattService) {
        this.bluetoothGatt = bluetoothGatt;
        this.gattService = gattService;
        this.pendingRequests = new LinkedList<>();
        this.pendingRequests.add(ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
    }

    @Override
    public boolean hasPendingData() {
        return !pendingRequests.isEmpty();
    }

    @Override
    public void pollData() {
        UUID nextRequest = pendingRequests.pollFirst();
        // This UUID is only queued after a read of a notifying characteristic, so this poll
        // subscribes through the shared helper instead of reading.
        if (BleServiceWrapperWifiDetails.CLIENT_CHARACTERISTIC_CONFIG_UUID.equals(nextRequest)) {
            BleServiceWrapperWifiDetails.enableBatteryNotifications(bluetoothGatt, gattService);
            return;
        }
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(nextRequest);
        if (gattCharacteristic == null) {
            ThermalLog.e(TAG, "Characteristic not found: " + ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
            return;
        }
        // A false return only logs; the notification setup below still runs.
        boolean pushed = bluetoothGatt.readCharacteristic(gattCharacteristic);
        if (!pushed) {
            ThermalLog.e(TAG, "Unable to request characteristic: " + ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
        }

        // Add notification listener
        ThermalLog.d(TAG, "Registering for notifications for characteristic: " + ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
        int charaProp = gattCharacteristic.getProperties();
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            bluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
            // The descriptor write is issued on the next poll, once the read has completed
            pendingRequests.add(BleServiceWrapperWifiDetails.CLIENT_CHARACTERISTIC_CONFIG_UUID);
        }
    }

    // Visits all available GATT characteristics services to read data
    // Uses a visitor pattern
    @Override
    public boolean visit(BluetoothGattCharacteristic characteristic, BleEventListener bleEventListener) {
        if (characteristic.getUuid().toString().equalsIgnoreCase(ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID.toString())) {
            // Integer.parseInt throws NumberFormatException if the bytes are not a decimal string;
            // for example, "87" gives 87.
            bleEventListener.onReceivedBatteryInfo(Integer.parseInt(new String(characteristic.getValue())));
            return true;
        }
        return false;
    }
}
