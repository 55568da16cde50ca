package com.zentetor.thermalsdk.live;

import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.remote.RemoteControl;
import com.zentetor.thermalsdk.live.streaming.Stream;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

// Stand-in for a type the thermal SDK sources and the app use but the repository lacks.
/**
 * The stand-in camera. It connects to an identity that a scan reported (see {@link EmulatedCameras});
 * once connected it has one thermal {@link Stream} and a {@link RemoteControl}.
 */
public class Camera {
    private Identity identity;
    private boolean connected;
    private ConnectionStatusListener connectionStatusListener;
    private RemoteControl remoteControl;
    private List<Stream> streams = Collections.emptyList();

    public Camera() {
    }

    /**
     * Connects to a discovered camera.
     *
     * @throws IOException if the identity is null, unknown, or this camera is already connected to another one
     */
    public synchronized void connect(Identity identity, ConnectionStatusListener onDisconnected,
                                     ConnectParameters parameters) throws IOException {
        if (identity == null) {
            throw new IOException("No camera identity given");
        }
        if (connected) {
            if (identity.equals(this.identity)) {
                return;
            }
            throw new IOException("Already connected to " + this.identity);
        }
        if (!EmulatedCameras.isAvailable(identity)) {
            throw new IOException("Camera not found: " + identity);
        }
        this.identity = identity;
        this.connectionStatusListener = onDisconnected;
        this.remoteControl = new RemoteControl();
        this.streams = Collections.singletonList(new Stream());
        this.connected = true;
        EmulatedCameras.connected(this);
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** The connected camera's identity, or null. */
    public synchronized Identity getIdentity() {
        return identity;
    }

    /** The remote control of the connected camera, or null when not connected. */
    public synchronized RemoteControl getRemoteControl() {
        return remoteControl;
    }

    /** The camera's streams (one thermal stream); empty when not connected. */
    public synchronized List<Stream> getStreams() {
        return streams;
    }

    /** Stops the streams and disconnects. Does not call the connection listener (that is for lost connections). */
    public synchronized void disconnect() {
        for (Stream s : streams) {
            s.stop();
        }
        streams = Collections.emptyList();
        remoteControl = null;
        identity = null;
        connectionStatusListener = null;
        connected = false;
        EmulatedCameras.disconnected(this);
    }

    public void close() {
        disconnect();
    }
}
