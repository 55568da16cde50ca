/*
 * Reads the Wi-Fi SSID, password, IP address and battery characteristics of one GATT service, one
 * request per pollData call, in the order they were queued. When the battery characteristic
 * supports notifications, a later poll writes the Client Characteristic Configuration descriptor
 * to subscribe. That write uses the static helper that BleServiceWrapperBattery also calls. visit
 * matches an incoming characteristic by UUID, forwards its value to the matching listener
 * callback, and returns whether it handled it.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.LinkedList;
import java.util.UUID;

@SuppressWarnings("SpellCheckingInspection")
final class BleServiceWrapperWifiDetails implements BleServiceWrapper {

    private static final String TAG = BleServiceWrapperWifiDetails.class.getSimpleName();
    // Standard Client Characteristic Configuration descriptor
    static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final BluetoothGatt bluetoothGatt;
    private final BluetoothGattService gattService;
    /**
     * Queue of UUIDs to request, drained from the front; the descriptor UUID is appended only
     * after the battery read.
     */
    private final LinkedList<UUID> pendingRequests;

    public BleServiceWrapperWifiDetails(BluetoothGatt bluetoothGatt, BluetoothGattService gattService) {
        this.bluetoothGatt = bluetoothGatt;
        this.gattService = gattService;
        this.pendingRequests = new LinkedList<>();
        // This is a wish list. We might not be able to read all of the characteristics
        pendingRequests.add(ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_SSID_UUID);
        pendingRequests.add(ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_PASSWORD_UUID);
        pendingRequests.add(ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_IP_ADDRESS_UUID);
        // Battery goes last, so its notification subscription comes after the three Wi-Fi reads.
        pendingRequests.add(ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
    }

    @Override
    public boolean hasPendingData() {
        return !pendingRequests.isEmpty();
    }

    @Override
    public void pollData() {
        UUID nextRequest = pendingRequests.pollFirst();
        if (CLIENT_CHARACTERISTIC_CONFIG_UUID.equals(nextRequest)) {
            enableBatteryNotifications(bluetoothGatt, gattService);
            return;
        }
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(nextRequest);
        // The item has already been removed from the queue, so a missing characteristic is dropped
        // with only a log and no request is issued.
        if (gattCharacteristic == null) {
            ThermalLog.e(TAG, "Characteristic not found: " + nextRequest);
            return;
        }
        boolean pushed = bluetoothGatt.readCharacteristic(gattCharacteristic);
        if (!pushed) {
            ThermalLog.e(TAG, "Unable to request characteristic: " + nextRequest);
        }
        // Only the battery characteristic gets notification setup; the Wi-Fi characteristics are
        // read once and nothing more.
        if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID.toString())) {
            // Add notification listener
            ThermalLog.d(TAG, "Registering for notifications for characteristic: " + ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
            int charaProp = gattCharacteristic.getProperties();
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                bluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
                // The descriptor write is issued on the next poll, once the read has completed
                pendingRequests.add(CLIENT_CHARACTERISTIC_CONFIG_UUID);
            }
        }
    }

    /**
     * Subscribes to battery notifications by setting the battery characteristic's config
     * descriptor to ENABLE_NOTIFICATION_VALUE and writing it. The characteristic is looked up in
     * the given service, and a missing characteristic or descriptor only logs.
     */
    static void enableBatteryNotifications(BluetoothGatt bluetoothGatt, BluetoothGattService gattService) {
        BluetoothGattCharacteristic battery = gattService.getCharacteristic(ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
        BluetoothGattDescriptor descriptor = battery == null ? null : battery.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
        if (descriptor == null) {
            ThermalLog.e(TAG, "Notification descriptor not found: " + ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // Android allows one outstanding GATT operation, so this write fails if the battery read
        // is still pending.
        if (!bluetoothGatt.writeDescriptor(descriptor)) {
            ThermalLog.e(TAG, "Unable to write notification descriptor: " + ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID);
        }
    }

    // Visits all available GATT characteristics services to read data
    // Uses a visitor pattern
    @Override
    public boolean visit(BluetoothGattCharacteristic characteristic, BleEventListener bleEventListener) {
        // UUIDs are compared as case-insensitive strings; the first match returns true, which
        // stops the caller from offering the characteristic to further wrappers.
        if (characteristic.getUuid().toString().equalsIgnoreCase(ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_SSID_UUID.toString())) {
            // Bytes are decoded with the platform default charset.
            bleEventListener.onReceivedWifiInfoSsid(new String(characteristic.getValue()));
            return true;
        } else if (characteristic.getUuid().toString().equalsIgnoreCase(ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_PASSWORD_UUID.toString())) {
            bleEventListener.onReceivedWifiInfoPassword(new String(characteristic.getValue()));
            return true;
        } else if (characteristic.getUuid().toString().equalsIgnoreCase(ServerProfile.F1_WIRELESS_WIFI_CHARACTERISTIC_IP_ADDRESS_UUID.toString())) {
            bleEventListener.onReceivedWifiInfoIpAddress(new String(characteristic.getValue()));
            return true;
        } else if (characteristic.getUuid().toString().equalsIgnoreCase(ServerProfile.F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID.toString())) {
            // Same decimal-text parse as BleServiceWrapperBattery: non-numeric bytes throw
            // NumberFormatException.
            bleEventListener.onReceivedBatteryInfo(Integer.parseInt(new String(characteristic.getValue())));
            return true;
        }
        // False lets the caller offer the characteristic to the next wrapper.
        return false;
    }
}
