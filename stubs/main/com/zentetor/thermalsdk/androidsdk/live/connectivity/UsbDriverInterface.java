package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import com.zentetor.thermalsdk.ErrorCode;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface UsbDriverInterface {
    UsbDeviceConnection openConnection(Context context, UsbDevice device);
    ErrorCode connect(UsbDevice device, FLIRUsbDeviceConnection connection, InternalUsbTransportLayerCallback callback);
    void close();
    ErrorCode startFrames();
    ErrorCode stopFrames();
    ErrorCode sendConfigData(byte[] data);
    ErrorCode sendFileioData(byte[] data);
    UsbConnectionStatus getStatus(String deviceName);
    void setStatus(UsbConnectionStatus status);

    enum UsbConnectionStatus {
        NOT_INIT,
        INITIALIZING,
        INITIALIZED,
        DATA_CONNECTING,
        DATA_CONNECTED,
        DATA_DISCONNECTING,
        DATA_DISCONNECTED,
        BAD_STATE
    }
}
