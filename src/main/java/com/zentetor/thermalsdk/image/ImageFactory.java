package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Java API entrance class responsible for creation of Image objects which wrap native FLIR:Image
 */
public class ImageFactory {

    // Simple tag for differentiating between instances in logs
    private static final String TAG = ImageFactory.class.getSimpleName();

    /**
     * Hidden constructor.
     */
    private ImageFactory() {
    }

    /**
     * Constructs instance of Image object with pointer to FLIR native object deserialized with absolutePath.
     * @param absolutePath Path to the image. Must not be a directory.
     * @return A unique ImageBase object
     * @throws IOException If there was any problem with image file
     */
    public static ImageBase createImage(String absolutePath) throws IOException {
        ThermalLog.entry(TAG,"createImage(): " + absolutePath);
        // A null path throws NullPointerException here. Each check below gives its own message,
        // and all are IOExceptions.
        if (absolutePath.isEmpty()) {
            throw new IOException("Empty file path");
        }

        if (absolutePath.endsWith(File.separator)) {
            throw new IOException("Incorrect path: " + absolutePath);
        }

        if(!new File(absolutePath).exists()){
            // FileNotFoundException is a subclass of IOException, so callers catching IOException
            // still receive it.
            throw new FileNotFoundException("File not found: " + absolutePath);
        }

        if(new File(absolutePath).isDirectory()){
            throw new IOException("File path points to a directory: " + absolutePath);
        }

        // The content is checked before any ThermalImageFile is built, so a non-thermal file fails
        // with IOException instead.
        if(!ThermalImageFile.isThermalImage(absolutePath)){
            throw new IOException("File with the provided path does not contain Thermal Image");
        }

        return new ThermalImageFile(absolutePath);
    }

    /**
     * Constructs instance of Image object with pointer to FLIR native object deserialized from stream.
     * @param is Input stream of image data
     * @return A unique ImageBase object
     * @throws IOException If stream couldn't be read
     */
    public static ImageBase createImage(InputStream is) throws IOException {
        ThermalLog.entry(TAG,"createImage(InputStream)");
        // Reads the whole stream into memory in 1024-byte chunks. The stream is never closed here;
        // that stays with the caller.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int bytesRead;
        byte[] data = new byte[1024];

        while ((bytesRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, bytesRead);
        }

        buffer.flush();
        return createImage(buffer.toByteArray());
    }

    /**
     * Constructs ThermalImage Object with pointer to FLIR native object deserialized from byte array.
     * @param buffer Buffer with ThermalImage data
     * @return A unique ImageBase object
     * @throws IOException If there was a problem while reading data
     */
    public static ImageBase createImage(byte[] buffer) throws IOException {
        // A null buffer throws NullPointerException here, before any content check.
        ThermalLog.entry(TAG,"createImage(byte[]): size="+buffer.length);

        if(!ThermalImageFile.isThermalImage(buffer)) {
            throw new IOException("Provided data does not contain Thermal Image");
        }

        return new ThermalImageFile(buffer);
    }

}
