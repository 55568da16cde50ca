package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface InternalUsbTransportLayerCallback {
    void onDataReceived(byte[] data, ProtocolType protocolType);
    void onError(ErrorCode errorCode);
}
