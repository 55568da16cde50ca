package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface DiscoveryEventListener {
    void onCameraFound(DiscoveredCamera discoveredCamera);

    void onDiscoveryError(CommunicationInterface communicationInterface, ErrorCode errorCode);

    default void onCameraLost(Identity identity) {
    }

    default void onDiscoveryFinished(CommunicationInterface communicationInterface) {
    }
}
