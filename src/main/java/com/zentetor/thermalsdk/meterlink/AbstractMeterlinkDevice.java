/*
 * Base class for one meter link over Bluetooth, holding the wrapped device, a name store and
 * connecting/connected flags. connect() creates a native handle once and stores the transfer
 * listener, and the j…FromNative methods then forward parsed readings, log readings, JPEG bytes,
 * progress and errors to that listener. Because those methods use the listener without a null
 * check, connect() must run before any of them. Custom names are stored under the device address,
 * and equality and hashing also go by address.
 */
package com.zentetor.thermalsdk.meterlink;

import com.zentetor.thermalsdk.meterlink.model.DataReading;
import com.zentetor.thermalsdk.meterlink.model.MeterFileType;
import com.zentetor.thermalsdk.meterlink.model.SensorPoll;

public abstract class AbstractMeterlinkDevice {

    protected OnMeterlinkTransferEventListener mOnMeterlinkTransferEventListener;

    protected MeterlinkRawPacketListener mMeterlinkRawPacketListener;

    private final StoreManager mStoreManager;

    protected boolean mIsConnecting;
    protected boolean mIsConnected;

    protected native static void parseFrame(long nativeObjectReference, byte[] packet, int packetSize);

    protected native long initNativeLayer();

    /**
     * Zero means no native layer exists yet, and connect() checks it so that initNativeLayer()
     * runs only the first time.
     */
    protected long mNativeObjectReference = 0;

    protected native static void doNativeCleanup(long nativeObjectReference);

    protected final FlirBluetoothDevice mDevice;

    public abstract boolean isBleDevice();

    public AbstractMeterlinkDevice(FlirBluetoothDevice device, StoreManager storeManager) {
        this.mDevice = device;
        this.mStoreManager = storeManager;
    }

    /**
     * Reconnecting reuses the existing native handle and replaces the listener. Only mIsConnecting
     * is set here, and mIsConnected is left unchanged.
     */
    public void connect(OnMeterlinkTransferEventListener listener) {
        if(mNativeObjectReference == 0) {
            mNativeObjectReference = initNativeLayer();
        }
        mOnMeterlinkTransferEventListener = listener;
        mIsConnecting = true;
    }

    public abstract void disconnect();

    public void setRawPacketListener(MeterlinkRawPacketListener listener) {
        this.mMeterlinkRawPacketListener = listener;
    }


    /**
     * Gets the name of this Meterlink device
     *
     * @return {@link String} Name of Meterlink
     */
    public String getDefaultName() {
        // Falls back to the address when the device reports no name, and returns null when there
        // is no device.
        String toRet = null;
        if (mDevice != null) {
            toRet = mDevice.getName();
            if (toRet == null) {
                toRet = mDevice.getAddress();
            }
        }
        return toRet;
    }

    /**
     * Set the custom name for this Meterlink.
     *
     * @param customDeviceName {@link String} The name to set.
     */
    public void setCustomName(String customDeviceName) {
        // Fails with NullPointerException through generatePreferenceKey() when the device has no
        // address.
        this.mStoreManager.storeCustomDeviceName(generatePreferenceKey(), customDeviceName);
    }

    /**
     * Get the custom name of this Meterlink.
     *
     * @return {@link String} Custom name.
     */
    public String getCustomName() {
        return this.mStoreManager.getCustomDeviceName(generatePreferenceKey());
    }

    /**
     * Gets the address of this Meterlink device.
     *
     * @return {@link String} - The address.
     */
    public String getAddress() {
        String toRet = null;
        if (mDevice != null) {
            toRet = mDevice.getAddress();
        }
        return toRet;
    }


	/**
     * Returns true if Meterlink is connected.
     *
     * @return True - if Meterlink is connected.
     */
    public boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Returns true if Meterlink is currently connecting.
     *
     * @return True - if Meterlink is currently connecting.
     */
    public boolean isConnecting() {
        return mIsConnecting;
    }

    /**
     * Generates the preference key from the Meterlink address.
     *
     * @return {@link String} - the key.
     */
    private String generatePreferenceKey() {
        // Using the address as the key ties each stored custom name to one physical device, so
        // setCustomName() and getCustomName() always read and write the same entry.
        String key = getAddress();
        if (key == null) {
            throw new NullPointerException("BluetoothDevice address is NULL!");
        }
        return key;
    }

    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;

        // Two instances count as equal when their addresses match, whatever their subclass, which
        // matches hashCode().
        if (object instanceof AbstractMeterlinkDevice) {
            isEqual = this.getAddress().equals(((AbstractMeterlinkDevice) object).getAddress());
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        String address = getAddress();
        // A null address hashes to 0, so every device without an address shares one bucket.
        return address != null ? address.hashCode() : 0;
    }

    /**
     * The listener set by connect() receives each parsed poll unchanged.
     */
    protected void jReceivedParsedDataFromNative(SensorPoll sensorPoll) {
        mOnMeterlinkTransferEventListener.onDataReceived(sensorPoll);
    }

    protected void jTriggerMeterlinkExceptionFromNative(int exceptionType) {
        MeterlinkException exception;

        // Codes 0 to 3 map to specific parse errors, and any other code, for example 7 or -1,
        // becomes PARSE_ERROR_UNKNOWN_ERROR.
        switch (exceptionType) {
            case 0:
                exception = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_INVALID_TYPE);
                break;
            case 1:
                exception = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_UNINITIALIZED_DEVICE);
                break;
            case 2:
                exception = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_BAD_PARAMETER);
                break;
            case 3:
                exception = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_BAD_JPEG);
                break;
            default:
                exception = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_UNKNOWN_ERROR);
        }
        // Both flags are cleared before the listener is told, so isConnected() and isConnecting()
        // already report false inside onConnectionError.
        mIsConnected = false;
        mIsConnecting = false;
        mOnMeterlinkTransferEventListener.onConnectionError(exception);
    }

    protected void jReceivedParsedLogReadingFromNative(DataReading logData) {
        mOnMeterlinkTransferEventListener.onLogReadingReceived(logData);
    }

    protected void jReceivedJpegImageFromNative(byte[] imageBytes) {
        mOnMeterlinkTransferEventListener.onJpegImageReceived(imageBytes);
    }

    protected void jReceivedTransferProgressFromNative(int fileTypeIndex, int packageNumber, int totalPackageCount) {
        // An index outside the enum range, such as -1 or values().length, is reported as LOG
        // instead of throwing.
        MeterFileType fileType = MeterFileType.LOG;
        if (fileTypeIndex >= 0 && fileTypeIndex < MeterFileType.values().length) {
            fileType = MeterFileType.values()[fileTypeIndex];
        }
        mOnMeterlinkTransferEventListener.onProgress(fileType, packageNumber, totalPackageCount);
    }

}
