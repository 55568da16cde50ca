package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface Connector extends AutoCloseable {
    ErrorCode connect(Identity identity);
    void disconnect();
    void setOnDisconnected(ConnectionStatusListener listener);
    void setFrameDataReadListener(ChannelListener listener);
    void setConfigurationReadListener(ChannelListener listener);
    void setFileIOReadListener(ChannelListener listener);
    void setExternalVisualDataReadListener(VisualChannelListener listener);
    void sendConfigData(byte[] data);
    void sendFileIO(byte[] data);
    void startFrame();
    void stopFrame();
}
