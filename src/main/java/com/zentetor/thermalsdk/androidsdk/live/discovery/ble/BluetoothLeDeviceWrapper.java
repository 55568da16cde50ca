package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wrapper handling connection with Gatt services and extracting data from Gatt Characteristics within them.
 * Gatt services are wrapped by {@link BleServiceWrapper}
 */
final class BluetoothLeDeviceWrapper {

    private static final String TAG = BluetoothLeDeviceWrapper.class.getSimpleName();

    // MTU size requested once the device is connected.
    private static final int BLE_MTU_CHUNK_SIZE = 67;//bytes

    private final Context context;
    private BluetoothGatt bluetoothGatt;
    private BleEventListener bleEventListener;
    private final BluetoothDevice device;
    /**
     * Iteration order of this HashSet decides which service is polled and visited first.
     */
    private final Set<BleServiceWrapper> availableServices;

    public BluetoothLeDeviceWrapper(BluetoothDevice device, Context context) {
        this.context = context;
        this.device = device;
        this.availableServices = new HashSet<>();
    }

    /**
     * Connects to remote GATT Server, reusing an existing connection if there is one.
     * Connection errors are reported through the event listener.
     * @param bleEventListener Event listener
     */
    public void connect(BleEventListener bleEventListener) {
        this.bleEventListener = bleEventListener;
        // A GATT object kept from an earlier call is reconnected, and the callbacks registered on
        // first connect stay in use.
        if (bluetoothGatt != null) {
            ThermalLog.d(TAG, "connect(): reuse existing connection.");
            bluetoothGatt.connect();
            // Don't request MTU or attempt to fetch services on subsequent connections
        } else {
            ThermalLog.d(TAG, "connect(): create new connection.");
            // autoConnect false asks for a direct connection attempt rather than waiting in the
            // background.
            bluetoothGatt = device.connectGatt(context, false, new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    ThermalLog.d(TAG, "onConnectionStateChange(): Status: " + status);
                    switch (newState) {
                        case BluetoothProfile.STATE_CONNECTED:
                            ThermalLog.d(TAG, "STATE_CONNECTED");
                            // MTU is requested on every STATE_CONNECTED. Wrapping services and
                            // polling start only from onMtuChanged, so that step cannot be
                            // skipped.
                            boolean reqSuccess = bluetoothGatt.requestMtu(BLE_MTU_CHUNK_SIZE);
                            ThermalLog.d(TAG, "Requesting MTU: " + reqSuccess);
                            if (!reqSuccess) {
                                // A failed MTU request is reported, yet onDeviceConnected still
                                // follows.
                                BluetoothLeDeviceWrapper.this.bleEventListener.onConnectionError(new BleException(BleExceptionType.BLE_SERVICE_ERROR, "Could not request desired MTU size."));
                            }
                            BluetoothLeDeviceWrapper.this.bleEventListener.onDeviceConnected(device);
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            ThermalLog.d(TAG, "STATE_DISCONNECTED");
                            BluetoothLeDeviceWrapper.this.bleEventListener.onDeviceDisconnected(device);
                            break;
                        default:
                            ThermalLog.d(TAG, "STATE_OTHER");
                            break;
                    }
                }

                @Override
                public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                    ThermalLog.d(TAG, "onMtuChanged(): mtu: " + mtu + ", status: " + status);
                    // Services are wrapped only after a successful MTU exchange. A failure reports
                    // an error and stops the setup chain.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // Wrap services that are already available
                        wrapBleServices(gatt);
                        // If no BLE services are available, attempt to discover them
                        if (!allServicesFound()) {
                            ThermalLog.d(TAG, "Not all required BLE service available, starting services discovery...");
                            // The outcome arrives in onServicesDiscovered, which wraps again and
                            // either starts polling or reports an error.
                            gatt.discoverServices();
                            // If all are available, start polling for them
                        } else {
                            pollForBleData();
                        }
                    } else {
                        BluetoothLeDeviceWrapper.this.bleEventListener.onConnectionError(new BleException(BleExceptionType.BLE_SERVICE_ERROR, "Could not request desired MTU size."));
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    ThermalLog.d(TAG, "onServicesDiscovered(): status: " + status);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        List<BluetoothGattService> services = gatt.getServices();
                        ThermalLog.d(TAG, "onServicesDiscovered(): found services: " + services.size());
                        for (BluetoothGattService s : services) {
                            ThermalLog.d(TAG, "Service: " + s.getUuid().toString());
                        }
                        //Connect only if all required services are available
                        wrapBleServices(gatt);
                        if (allServicesFound()) {
                            ThermalLog.d(TAG, "All BLE services found");
                            pollForBleData();
                        } else {
                            BluetoothLeDeviceWrapper.this.bleEventListener.onConnectionError(new BleException(BleExceptionType.BLE_SERVICE_ERROR, "onServicesDiscovered(): Could not find ALL requested GATT services."));
                        }
                    } else {
                        BluetoothLeDeviceWrapper.this.bleEventListener.onConnectionError(new BleException(BleExceptionType.BLE_SERVICE_ERROR, "onServicesDiscovered(): Could not find requested GATT services. Failed with status: " + status));
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    ThermalLog.d(TAG, "onCharacteristicRead(): " + characteristic.getUuid());
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        parseCharacteristic(characteristic, BluetoothLeDeviceWrapper.this.bleEventListener);
                        // Each completed read issues the next one, so at most one read is in
                        // flight. The chain ends when no wrapper has pending data.
                        pollForBleData();
                    } else {
                        // A failed read reports an error and issues no further poll, so the
                        // remaining requests stay queued.
                        BluetoothLeDeviceWrapper.this.bleEventListener.onConnectionError(new BleException(BleExceptionType.BLE_SERVICE_ERROR, "Could not read requested characteristic: " + characteristic.getUuid()));
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    ThermalLog.d(TAG, "onCharacteristicChanged: " + characteristic.getUuid());
                    // Notifications are parsed but never advance polling, so they start no new
                    // read.
                    parseCharacteristic(characteristic, BluetoothLeDeviceWrapper.this.bleEventListener);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    ThermalLog.d(TAG, "onDescriptorWrite(): " + descriptor.getUuid() + ", status: " + status);
                    // A notification subscription also holds the one request in flight, so its
                    // completion issues the next read as onCharacteristicRead does.
                    pollForBleData();
                }
            });
        }
    }

    /**
     * Loop through ALL available BleServices that have pending requests
     * Calling {@link BleServiceWrapper#pollData()} will create and pop a pending request and start listening to data.
     * Until all available GATT services are visited and they have no more pending requests (hasPendingData() returns false)
     */
    private void pollForBleData() {
        // Polls only the first wrapper with pending data and issues one read per call.
        // onCharacteristicRead drives the next call.
        for (BleServiceWrapper wrapper : availableServices) {
            if (wrapper.hasPendingData()) {
                wrapper.pollData();
                return;
            }
        }
    }

    /**
     * Starts a visitor for every available Gatt service to read the data from the respective characteristics within each service.
     */
    private void parseCharacteristic(BluetoothGattCharacteristic characteristic, BleEventListener bleEventListener) {
        // The first wrapper that recognises the UUID handles it. Both wrappers know the battery
        // UUID, so only one reports each value.
        for (BleServiceWrapper wrapper : availableServices) {
            boolean visited = wrapper.visit(characteristic, bleEventListener);
            if (visited) {
                return;
            }
        }
    }

    /**
     * Wrap any useful Gatt services and populate the availableServices set.
     */
    private void wrapBleServices(BluetoothGatt gatt) {
        BluetoothGattService wifiDetailsService = gatt.getService(ServerProfile.F1_WIRELESS_WIFI_SERVICE_UUID);
        if (wifiDetailsService != null) {
            ThermalLog.d(TAG, "BLE service available: " + wifiDetailsService.getUuid().toString());
            availableServices.add(new BleServiceWrapperWifiDetails(gatt, wifiDetailsService));
        }
        BluetoothGattService batteryService = gatt.getService(ServerProfile.F1_WIRELESS_BATTERY_SERVICE_UUID);
        if (batteryService != null) {
            ThermalLog.d(TAG, "BLE service available: " + batteryService.getUuid().toString());
            availableServices.add(new BleServiceWrapperBattery(gatt, batteryService));
        }
    }

    /**
     * Check if at least one Gatt service wrapper is available
     */
    private boolean allServicesFound() {
        // Either the Wi-Fi or the battery service alone satisfies this check.
        return availableServices.size() >= 1;
    }

    public void disconnect() {
        ThermalLog.d(TAG, "disconnect()");
        if (bluetoothGatt != null) {
            // disconnect comes before close. Nulling the field makes the next connect() create a
            // fresh connection and callback.
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }
}
