package com.zentetor.thermalsdk.meterlink;

import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.utils.FileUtils;

import java.io.File;

/**
 * Contains various helper-methods for Image processing.
 */
public final class MeterlinkImageProcessor {

    private static final String TAG = MeterlinkImageProcessor.class.getSimpleName();

    private static final String METERLINK_IMAGE_FILE_NAME_PREFIX = "Img_";
    private static final String METERLINK_IMAGE_FILE_NAME_EXTENSION = ".jpg";

    /**
     * See {@link #processImageData(byte[], String, String)}.
     *
     * @param imageData        The bytes of the image data to process.
     * @param outputDirectory The output directory to save resulting file into.
     * @return A result-class containing information about the processed image file.
     */
    public ProcessingResult processImageData(byte[] imageData, String outputDirectory) {
        // A null file name makes the processor generate a unique "Img_" name ending in ".jpg".
        return processImageData(imageData, outputDirectory, null);
    }

    /**
     * Save file on the disk.
     *
     * @param imageData        The bytes of the image data to process.
     * @param outputDirectory The output directory to save resulting file into.
     * @param outputFileName  The name of the file to save, or null to generate a unique name.
     * @return A result-class containing information about the processed file.
     * @throws IllegalArgumentException if imageData is null.
     * @throws IllegalArgumentException if outputDirectory doesn't represent a writable location on the disk.
     */
    public ProcessingResult processImageData(byte[] imageData, String outputDirectory, String outputFileName) {
        ThermalLog.d(TAG, "processImageData() imageData length:" + (imageData != null ? imageData.length : "null") + " bytes, outputDir=" + outputDirectory + ", outputFile=" + outputFileName);

        // Both checks run before a file name is prepared, so bad input never reaches the disk.
        if (imageData == null) {
            throw new IllegalArgumentException("processImageData, Can't process image data when data is null");
        }
        // Throws IllegalArgumentException unless the directory exists, is a directory and is
        // writable.
        throwIfInvalidDirectory(outputDirectory);

        String currentImageFile;
        if (outputFileName == null) {
            currentImageFile = FileUtils.prepareUniqueFileName(outputDirectory, METERLINK_IMAGE_FILE_NAME_PREFIX, METERLINK_IMAGE_FILE_NAME_EXTENSION);
        } else {
            // A given name is joined with the platform separator. For example, "/sdcard/out" and
            // "a.jpg" give "/sdcard/out/a.jpg" on Android.
            currentImageFile = outputDirectory + File.separator + outputFileName;
        }

        // The result of saveToFile becomes the success field. The path is returned whether or not
        // the save succeeded.
        boolean saveResult = FileUtils.saveToFile(currentImageFile, imageData);

        return new ProcessingResult(saveResult, currentImageFile);
    }

    private void throwIfInvalidDirectory(String outputDirectory) {
        // validate the output directory.
        File file = new File(outputDirectory);
        boolean exist = file.exists();
        boolean isDirectory = file.isDirectory();
        boolean canWrite = file.canWrite();

        // All three checks are reported together in the message, so the caller can see which one
        // failed.
        if (!exist || !isDirectory || !canWrite) {
            String errorMessage = "processImageData, Can't process image, outputDirectory:" + outputDirectory;
            errorMessage += " exist:" + exist;
            errorMessage += " is a Directory:" + isDirectory;
            errorMessage += " canWrite:" + canWrite;
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Encapsulates the result of a processing operation. Instances of this class are returned by the ImageProcessor in order to provide meaningful infos about what was done.
     */
    public static final class ProcessingResult {

        /**
         * This field is true when the resulting image file was saved on disk successfully.
         */
        public final boolean success;
        /**
         * The absolute path of the file that has been written to disk.
         */
        public final String absoluteFilePath;

        /**
         * Private, so only the processor creates results.
         */
        private ProcessingResult(boolean success, String absoluteFilePath) {
            this.success = success;
            this.absoluteFilePath = absoluteFilePath;
        }
    }

}
