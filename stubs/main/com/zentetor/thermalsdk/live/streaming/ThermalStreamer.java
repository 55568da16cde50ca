package com.zentetor.thermalsdk.live.streaming;

import com.zentetor.thermalsdk.ErrorCodeException;
import com.zentetor.thermalsdk.image.EmulatedThermalImage;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.TemperatureGrid;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.live.EmulatorErrors;
import com.zentetor.thermalsdk.utils.Consumer;

// Stand-in for a type the app uses but the repository lacks.
/**
 * Turns a stream's latest frame into a ThermalImage and its rendered picture. Call {@link #update()}
 * in the stream's onReceived, then {@link #getImage()} / {@link #withThermalImage}. The palette and
 * temperature unit set on one frame's ThermalImage carry over to the next.
 */
public class ThermalStreamer {
    private final Stream stream;
    private EmulatedThermalImage current;
    private JavaImageBuffer image;

    public ThermalStreamer(Stream stream) {
        if (stream == null) {
            throw new IllegalArgumentException("stream must not be null");
        }
        this.stream = stream;
    }

    /**
     * Takes the stream's latest frame.
     *
     * @throws ErrorCodeException (NOT_STREAMING) if the stream is not streaming
     */
    public synchronized void update() throws ErrorCodeException {
        TemperatureGrid frame = stream.currentFrame();
        if (!stream.isStreaming() || frame == null) {
            throw new ErrorCodeException(EmulatorErrors.of(EmulatorErrors.Errc.NOT_STREAMING), "Stream is not streaming");
        }
        EmulatedThermalImage next = new EmulatedThermalImage(frame);
        if (current != null) {
            next.setPalette(current.getPalette());
            next.setTemperatureUnit(current.getTemperatureUnit());
        }
        current = next;
        image = next.getImage();
    }

    /** The rendered picture (RGBA_8888) of the last {@link #update()}, or null before it. */
    public synchronized JavaImageBuffer getImage() {
        return image;
    }

    /**
     * Hands the last update's ThermalImage to the consumer, while holding this streamer (so no
     * update happens meanwhile).
     *
     * @throws IllegalStateException if update() has not produced a frame yet
     */
    public synchronized void withThermalImage(Consumer<ThermalImage> consumer) {
        if (current == null) {
            throw new IllegalStateException("update() has not produced a frame yet");
        }
        consumer.accept(current);
    }
}
