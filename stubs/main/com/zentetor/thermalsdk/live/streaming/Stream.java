package com.zentetor.thermalsdk.live.streaming;

import com.zentetor.thermalsdk.image.TemperatureGrid;
import com.zentetor.thermalsdk.live.EmulatedCameras;
import com.zentetor.thermalsdk.live.EmulatorErrors;
import com.zentetor.thermalsdk.live.remote.OnReceived;
import com.zentetor.thermalsdk.live.remote.OnRemoteError;

// Stand-in for a type the app reaches through Camera.getStreams().
/**
 * The stand-in camera's thermal stream. {@link #start} reads the scene (see {@link EmulatedCameras})
 * and then calls onReceived once per frame, from a background thread, every
 * {@link EmulatedCameras#frameIntervalMillis()} ms (the first frame at once) until {@link #stop}.
 * Every frame shows the scene; a {@link ThermalStreamer} turns the latest one into images.
 */
public class Stream {
    private volatile boolean streaming;
    private volatile TemperatureGrid scene;
    private volatile long frameCount;
    private Thread thread;

    public Stream() {
    }

    public boolean isThermal() {
        return true;
    }

    public boolean isStreaming() {
        return streaming;
    }

    /**
     * Starts the stream. Reports ALREADY_STREAMING to onError if it runs already.
     *
     * @throws java.io.UncheckedIOException     if the configured scene file cannot be read
     * @throws IllegalArgumentException if the scene file is not a grid of numbers
     */
    public synchronized void start(OnReceived<Void> onReceived, OnRemoteError onError) {
        if (streaming) {
            if (onError != null) {
                onError.onRemoteError(EmulatorErrors.of(EmulatorErrors.Errc.ALREADY_STREAMING));
            }
            return;
        }
        scene = EmulatedCameras.loadScene();
        long interval = EmulatedCameras.frameIntervalMillis();
        streaming = true;
        Thread t = new Thread(() -> run(onReceived, interval), "thermal-stream");
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    private void run(OnReceived<Void> onReceived, long interval) {
        while (streaming) {
            frameCount++;
            try {
                if (onReceived != null) {
                    onReceived.onReceived(null);
                }
            } catch (RuntimeException e) {
                System.err.println("thermal-stream: frame callback failed: " + e);
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    public void stop() {
        Thread t;
        synchronized (this) {
            streaming = false;
            t = thread;
            thread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The latest frame's temperatures, or null before the first start. */
    TemperatureGrid currentFrame() {
        return scene;
    }

    /** Frames delivered since the stream was created. */
    public long getFrameCount() {
        return frameCount;
    }
}
