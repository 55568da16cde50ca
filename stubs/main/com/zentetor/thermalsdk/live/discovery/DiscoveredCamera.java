package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.WirelessCameraDetails;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
/**
 * A camera reported by a scan. The stand-in camera (a built-in, INTEGRATED one) has no wireless
 * details: {@link #getCameraDetails()} returns null for it.
 */
public class DiscoveredCamera {
    public final Identity identity;
    private volatile WirelessCameraDetails cameraDetails;

    public DiscoveredCamera(Identity identity) {
        this(identity, null);
    }

    public DiscoveredCamera(Identity identity, WirelessCameraDetails cameraDetails) {
        this.identity = identity;
        this.cameraDetails = cameraDetails;
    }

    public Identity getIdentity() {
        return identity;
    }

    /** Wireless details (SSID, password, …) of a wireless camera; null for a wired or built-in one. */
    public WirelessCameraDetails getCameraDetails() {
        return cameraDetails;
    }

    /** Replaces the wireless details with those of a newer report of the same camera. */
    public void applyCameraDetailsFrom(WirelessCameraDetails details) {
        this.cameraDetails = details;
    }

    @Override
    public String toString() {
        return "DiscoveredCamera{" + identity + (cameraDetails != null ? ", " + cameraDetails : "") + "}";
    }
}
