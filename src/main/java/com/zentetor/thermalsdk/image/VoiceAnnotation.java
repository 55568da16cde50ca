package com.zentetor.thermalsdk.image;

import java.io.ByteArrayInputStream;

/**
 * Getting a read-only interface to the voice annotation for the image.
 */
public class VoiceAnnotation {
    private byte[] data;
    private VoiceAnnotationFormat format;

    /**
     * No Java setters exist. Instances come from ThermalImage.getVoiceAnnotation.
     */
    @SuppressWarnings("unused")
    private VoiceAnnotation() { }

    /**
     * Get the voice annotation as byte[]
     *
     * @return byte[] of the voice annotation
     */
    public byte[] getData() {
        // Returns the internal array itself, so edits by the caller change this annotation.
        return data;
    }

    /**
     * Returns the sound format for the voice annotation
     *
     * @return the sound format enum for the voice annotation
     */
    public VoiceAnnotationFormat getSoundFormat() {
        return format;
    }

    /**
     * Get the voice annotation as InputStream
     *
     * @return the InputStream for the voice annotation
     */
    public ByteArrayInputStream getStream() {
        // Each call makes a new stream positioned at 0. Null data throws NullPointerException.
        return new ByteArrayInputStream(data);
    }

    @Override
    public String toString() {
        // Null data is reported as 0 bytes, but a null format throws NullPointerException.
        return "VoiceAnnotation { format: "
                + this.format.name()
                + ", size: "
                + ((this.data != null) ? this.data.length : 0)
                + " bytes }";
    }
}
