package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface Discovery {
    void scan(DiscoveryEventListener listener, CameraType limitDiscoveryToCameraType, CommunicationInterface... communicationInterfaces);
    void scan(DiscoveryEventListener listener, CommunicationInterface... communicationInterfaces);
    boolean isDiscovering(CommunicationInterface communicationInterface);
    boolean isDiscovering();
    void stop(CommunicationInterface... communicationInterfaces);
    void stop();
}
