package com.zentetor.thermalsdk.live;

import com.zentetor.thermalsdk.image.TemperatureGrid;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Part of the stand-in thermal camera (not an SDK type): see stubs/README-thermalsdk.md.
/**
 * What the stand-in SDK can find and connect to, and its settings.
 *
 * <ul>
 * <li>A scan of {@link CommunicationInterface#INTEGRATED} finds {@link #BUILT_IN} (a built-in
 * camera, no wireless details); a scan of {@link CommunicationInterface#EMULATOR} finds
 * {@link #EMULATOR}; other interfaces find nothing.</li>
 * <li>The scene: the system property {@value #SCENE_PROPERTY} names a CSV grid of °C (see
 * {@link TemperatureGrid#parseCsv}); unset or empty, the built-in scene with one hot spot
 * ({@link TemperatureGrid#builtInScene()}). Read each time a stream starts.</li>
 * <li>The system property {@value #FRAME_INTERVAL_PROPERTY} sets the milliseconds between frames
 * (default 100).</li>
 * </ul>
 */
public final class EmulatedCameras {
    public static final String SCENE_PROPERTY = "thermalsdk.emulator.scene";
    public static final String FRAME_INTERVAL_PROPERTY = "thermalsdk.emulator.frameIntervalMs";

    public static final Identity BUILT_IN =
            new Identity(CommunicationInterface.INTEGRATED, CameraType.GENERIC, "EMULATED-INTEGRATED-0", null);
    public static final Identity EMULATOR =
            new Identity(CommunicationInterface.EMULATOR, CameraType.GENERIC, "EMULATOR-0", null);

    private static final Set<Camera> CONNECTED = ConcurrentHashMap.newKeySet();

    private EmulatedCameras() {
    }

    /** The cameras a scan of this interface finds. */
    public static List<Identity> foundOn(CommunicationInterface communicationInterface) {
        if (communicationInterface == CommunicationInterface.INTEGRATED) {
            return Collections.singletonList(BUILT_IN);
        }
        if (communicationInterface == CommunicationInterface.EMULATOR) {
            return Collections.singletonList(EMULATOR);
        }
        return Collections.emptyList();
    }

    public static boolean isAvailable(Identity identity) {
        return BUILT_IN.equals(identity) || EMULATOR.equals(identity);
    }

    /** The configured scene (see the class comment). */
    public static TemperatureGrid loadScene() {
        String path = System.getProperty(SCENE_PROPERTY);
        if (path == null || path.trim().isEmpty()) {
            return TemperatureGrid.builtInScene();
        }
        try {
            return TemperatureGrid.readCsv(new File(path.trim()));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the temperature scene " + path + " (system property "
                    + SCENE_PROPERTY + ")", e);
        }
    }

    public static long frameIntervalMillis() {
        String v = System.getProperty(FRAME_INTERVAL_PROPERTY);
        if (v != null && !v.trim().isEmpty()) {
            try {
                return Math.max(1, Long.parseLong(v.trim()));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(FRAME_INTERVAL_PROPERTY + " is not a number: " + v);
            }
        }
        return 100;
    }

    /** Closes every connected stand-in camera (their streams stop). For resets between tests. */
    public static void closeAll() {
        for (Camera camera : new ArrayList<>(CONNECTED)) {
            camera.close();
        }
        CONNECTED.clear();
    }

    static void connected(Camera camera) {
        CONNECTED.add(camera);
    }

    static void disconnected(Camera camera) {
        CONNECTED.remove(camera);
    }
}
