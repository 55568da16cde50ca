package com.zentetor.shadows;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.EmulatedCameras;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for DiscoveryFactory's natives. A scan reports, synchronously and once per interface
 * it starts scanning, the cameras {@link EmulatedCameras#foundOn} lists: the built-in camera for
 * INTEGRATED, the emulator for EMULATOR, nothing for the others. stop() ends the scan of an
 * interface, so a later scan reports its cameras again.
 */
@Implements(DiscoveryFactory.class)
public class ShadowDiscoveryFactory {
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Set<CommunicationInterface>> scanning = new ConcurrentHashMap<>();

    @Implementation
    protected static long nativeCreate() {
        long handle = nextHandle.getAndIncrement();
        scanning.put(handle, EnumSet.noneOf(CommunicationInterface.class));
        return handle;
    }

    @Implementation
    protected static void nativeDelete(long nativeInstance) {
        scanning.remove(nativeInstance);
    }

    @Implementation
    protected static void nativeScan(long nativeInstance, DiscoveryEventListener listener,
                                     CameraType limitDiscoveryToCameraType, CommunicationInterface[] communicationInterfaces) {
        // A scan on a handle that was never created or was already deleted still runs, starting an
        // empty set.
        Set<CommunicationInterface> active = scanning.computeIfAbsent(nativeInstance, k -> EnumSet.noneOf(CommunicationInterface.class));
        for (CommunicationInterface ci : communicationInterfaces) {
            boolean started;
            synchronized (active) {
                // An interface already scanning is skipped, so a repeated scan reports nothing
                // until nativeStop or nativeStopAll removes it.
                started = active.add(ci);
            }
            if (!started) {
                continue;
            }
            for (Identity identity : EmulatedCameras.foundOn(ci)) {
                // A null camera type means no filter; onCameraFound is the only listener method
                // this shadow ever calls.
                if (limitDiscoveryToCameraType == null || limitDiscoveryToCameraType == identity.cameraType) {
                    listener.onCameraFound(new DiscoveredCamera(identity));
                }
            }
        }
    }

    @Implementation
    protected static boolean nativeIsScanning(long nativeInstance, CommunicationInterface communicationInterface) {
        Set<CommunicationInterface> active = scanning.get(nativeInstance);
        if (active == null) {
            return false;
        }
        synchronized (active) {
            return active.contains(communicationInterface);
        }
    }

    @Implementation
    protected static boolean nativeIsScanningAnyInterface(long nativeInstance) {
        Set<CommunicationInterface> active = scanning.get(nativeInstance);
        if (active == null) {
            return false;
        }
        synchronized (active) {
            return !active.isEmpty();
        }
    }

    @Implementation
    protected static void nativeStop(long nativeInstance, CommunicationInterface[] communicationInterfaces) {
        Set<CommunicationInterface> active = scanning.get(nativeInstance);
        if (active != null && communicationInterfaces != null) {
            synchronized (active) {
                for (CommunicationInterface ci : communicationInterfaces) {
                    active.remove(ci);
                }
            }
        }
    }

    @Implementation
    protected static void nativeStopAll(long nativeInstance) {
        Set<CommunicationInterface> active = scanning.get(nativeInstance);
        if (active != null) {
            synchronized (active) {
                active.clear();
            }
        }
    }

    /**
     * Not a shadowed native: clears every handle's scan state between tests, while nextHandle
     * keeps counting.
     */
    public static void reset() {
        scanning.clear();
    }
}
