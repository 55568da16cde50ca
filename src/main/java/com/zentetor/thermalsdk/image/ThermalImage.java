package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.image.fusion.Fusion;
import com.zentetor.thermalsdk.image.isotherms.IsothermCollection;
import com.zentetor.thermalsdk.image.measurements.MeasurementShapeCollection;
import com.zentetor.thermalsdk.meterlink.model.SensorPoll;
import com.zentetor.thermalsdk.utils.Pair;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Thermal image representation. It contains all the metadata for the thermal imaging system.
 * <p>
 * It contain references to:
 * <p>
 * - Palettes
 * <p>
 * - Fusion
 * <p>
 * - Color Distributions
 * <p>
 * - Scales
 * <p>
 * - Thermal Parameters
 * <p>
 * - Statiscits
 * <p>
 * - Pixel value interrogations
 */
public class ThermalImage extends ImageBase {

    /**
     * Pointer to the colorizer object
     */
    private long mNativeColorizerPointer = 0;
    /**
     * Defaults to owned. destroyNativeColorizer frees only an owned colorizer.
     */
    private boolean mNativeColorizerOwned = true;

    ThermalImage() { }

    @SuppressWarnings({"SameParameterValue", "unused"})
    private ThermalImage(long nativeInstancePointer, boolean ownership) {
        setNativeObject(nativeInstancePointer, ownership);
    }

    /**
     * Get an image buffer of this image.
     */
    @Override
    public JavaImageBuffer getImage() {
        return getImageNative();
    }

    /**
     * Get the photo image from the thermal image object if there are photos
     *
     * @return a JavaImageBuffer else null
     * @deprecated Fusion.getPhoto is preferred.
     */
    @Deprecated
    public JavaImageBuffer getPhoto() {
        // Returns null when there is no fusion. getFusion is a native call made twice here.
        if (getFusion() != null) {
            return getFusion().getPhoto();
        }
        return null;
    }

    /**
     * Get the image color distribution
     */
    @Deprecated
    public ColorDistribution getColorDistribution() {
        return getColorDistributionNative();
    }

    /**
     * Set the image color distribution
     */
    @Deprecated
    public void setColorDistribution(ColorDistribution colorDistribution) {
        setColorDistributionNative(colorDistribution);
    }

    /**
     * Get color distribution settings from this ThermalImage.
     */
    public ColorDistributionSettings getColorDistributionSettings() {
        return getColorDistributionSettingsNative();
    }

    /**
     * Set the color distribution settings.
     */
    public void setColorDistributionSettings(ColorDistributionSettings colorDistributionSettings){
        setColorDistributionSettingsNative(colorDistributionSettings);
    }

    /**
     * Get distance unit the image is set to use.
     *
     * @return distance unit
     */
    public DistanceUnit getDistanceUnit() {
        return getDistanceUnitNative();
    }

    /**
     * Set a working distance unit for this image.
     *
     * @param distanceUnit that selected unit.
     */
    public void setDistanceUnit(DistanceUnit distanceUnit) {
        setDistanceUnitNative(distanceUnit);
    }

    /**
     * Get temperature unit the image is set to use.
     *
     * @return temperature unit
     */
    public TemperatureUnit getTemperatureUnit() {
        return getTemperatureUnitNative();
    }

    /**
     * Set a working temperature unit for this image.
     *
     * @param temperatureUnit that selected unit.
     */
    public void setTemperatureUnit(TemperatureUnit temperatureUnit) {
        setTemperatureUnitNative(temperatureUnit);
    }

    /**
     * The currently configured measurement shapes.
     *
     * @return Collection of measurement shapes.
     */
    public MeasurementShapeCollection getMeasurements() {
        return getMeasurementsNative();
    }

    /**
     * Returns the Display settings of the current image.
     *
     * @return DisplaySettings from the image
     */
    public DisplaySettings getDisplaySettings() {
        return getDisplaySettingsNative();
    }

    /**
     * Sets the Display Settings (zoom factor and pan) for the image.
     *
     * @param displaySettings to set the image to.
     */
    public void setDisplaySettings(DisplaySettings displaySettings) {
        // A null displaySettings throws NullPointerException before any native call. Only
        // zoomFactor, zoomPanX and zoomPanY are passed on.
        setDisplaySettingsNative(displaySettings.zoomFactor, displaySettings.zoomPanX, displaySettings.zoomPanY);
    }


    /**
     * Get the last external sensor readings.
     *
     * @return a List with external sensor information.
     */
    public List<SensorPoll> getExternalSensors() {
        // Arrays.asList gives a fixed-size list backed by the array: add and remove throw
        // UnsupportedOperationException. A null array throws NullPointerException.
        return Arrays.asList(getExternalSensorsNative());
    }

    /**
     * Set the text annotations.
     *
     * @param newTextAnnotations  is a list of pairs whereas each pair represents a differend <Key, Value> text annotation
     *
     */
    public void setTextAnnotations(List<Pair<String, String>> newTextAnnotations) {
        // Flattens pairs into alternating key and value slots. Three pairs become six entries:
        // k0,v0,k1,v1,k2,v2. An empty list sends an empty array. A null first or second goes
        // through as a null entry.
        String[] nativeArr = new String[newTextAnnotations.size() * 2];
        int index = 0;
        Iterator<Pair<String, String>> iter = newTextAnnotations.iterator();
        while (iter.hasNext()) {

            Pair<String, String> item = iter.next();
            nativeArr[index] = item.first;
            nativeArr[index + 1] = item.second;

            index+=2;
        }
        setTextAnnotationsNative(nativeArr);
    }

    /**
     * Get a collection of isotherms for this image.
     *
     * @return an IsothermCollection
     */
    public IsothermCollection getIsotherms() {
        return getIsothermsNative();
    }

    /**
     * Returns the temperature value for the specified point in the image, if it exists.
     *
     * @param point The coordinates of the point whose value is to be returned.
     * @return the value of the point in the image specified by the coordinates of "point", as ThermalValue
     * @throws IllegalArgumentException If point outside the image
     */
    public ThermalValue getValueAt(Point point) throws IllegalArgumentException {
        return getValueAtNative(point);
    }

    /**
     * Returns an array of values for specified array of Points.
     *
     * @param points An array of points to retrieve values.
     * @return a double array of values for the specified points.
     * @throws IllegalArgumentException If one of the points outside an image
     */
    public double[] getValues(Point[] points) throws IllegalArgumentException {
        // Parallel arrays, where index i in pointsX and pointsY belongs to points[i]. A null
        // element throws NullPointerException before the native call.
        int[] pointsX = new int[points.length];
        int[] pointsY = new int[points.length];
        int i = 0;
        for (Point point : points) {
            pointsX[i] = point.x;
            pointsY[i] = point.y;
            i++;
        }
        return getValuesPointsNative(pointsX, pointsY);
    }

    /**
     * Returns an array of values for all points in a specified ractangle.
     *
     * @param rect Rectangle to get values for
     * @return an array of point values for specified Rect
     * @throws IllegalArgumentException If points outside an image
     */
    public double[] getValues(Rectangle rect) throws IllegalArgumentException {
        return getValuesRectNative(rect);
    }

    /**
     * Save the ThermalImage to a given file system path.
     *
     * @param fileAbsPath
     *            path to the file on the file system
     * @throws IOException
     *             if an error occurs.
     */
    public void saveAs(String fileAbsPath) throws IOException {
        // A null overlay means the image is saved without one.
        saveNative(fileAbsPath, null);
    }

    /**
     * Save the ThermalImage to a given file system path.
     *
     * @param fileAbsPath
     *            path to the file on the file system
     * @throws IOException
     *             if an error occurs.
     */
    public void saveAs(String fileAbsPath, JavaImageBuffer overlay) throws IOException {
        saveNative(fileAbsPath, overlay);
    }

    /**
     * Close the ThermalImage and free associated resources.
     */
    @Override
    public void close() {
        // The finally block ensures the base resources are released even if destroying the
        // colorizer throws.
        try {
            destroyNativeColorizer();
        } finally {
            super.close();
        }
    }

    /**
     * Same order as close. close already resets the colorizer pointer to 0, so
     * destroyNativeColorizer does nothing here afterwards.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            destroyNativeColorizer();
        } finally {
            super.finalize();
        }
    }

    /**
     * Replacing the pointer with a different one first frees the old one if it was owned. Passing
     * the same pointer keeps it and only updates the ownership flag. Passing 0 releases the
     * current one.
     */
    protected void setNativeColorizer(long colorizerPointer, boolean isOwned) {
        if (mNativeColorizerPointer != colorizerPointer) {
            destroyNativeColorizer();
        }
        mNativeColorizerPointer = colorizerPointer;
        mNativeColorizerOwned = isOwned;
    }

    /**
     * An unowned pointer is dropped without being freed, because its release is left to the other
     * holder. The field is cleared only after closeColorizerNative returns.
     */
    private void destroyNativeColorizer() {
        if (mNativeColorizerPointer != 0 && mNativeColorizerOwned) {
            closeColorizerNative();
        }
        mNativeColorizerPointer = 0;
    }

    @Override
    public String toString() {
        // Each field is a separate native call, and getMeasurements is called twice. This makes
        // toString costly.
        return "ThermalImage [mCameraInformation=" + getCameraInformation() + ", mColorDistribution="
                + getColorDistribution() + ", mDateTaken=" + getDateTaken() + ", mDistanceUnit=" + getDistanceUnit()
                + ", mFusion=" + getFusion() + ", mMeasurements="
                + (getMeasurements() != null ? getMeasurements().size() : "null") + ", mPalette="
                + getPalette() + ", mScale=" + getScale() + ", mStatistics=" + getStatistics()
                + ", mTemperatureUnit=" + getTemperatureUnit() + ", mThermalParameters="
                + getImageParameters() + "]";
    }

    private native void closeColorizerNative();

    private native ColorDistribution getColorDistributionNative();

    private native ColorDistributionSettings getColorDistributionSettingsNative();

    private native DisplaySettings getDisplaySettingsNative();

    private native DistanceUnit getDistanceUnitNative();

    private native SensorPoll[] getExternalSensorsNative();

    private native JavaImageBuffer getImageNative();

    private native IsothermCollection getIsothermsNative();

    private native MeasurementShapeCollection getMeasurementsNative();

    private native TemperatureUnit getTemperatureUnitNative();

    private native ThermalValue getValueAtNative(Point point);

    private native double[] getValuesPointsNative(int[] pointsX, int[] pointsY);

    private native double[] getValuesRectNative(Rectangle rect);

    private native void setColorDistributionNative(ColorDistribution colorDistribution);

    private native void setColorDistributionSettingsNative(ColorDistributionSettings colorDistributionSettings);

    private native void setDisplaySettingsNative(float zoomFactor, int zoomPanX, int zoomPanY);

    private native void setDistanceUnitNative(DistanceUnit distanceUnit);

    private native void setTemperatureUnitNative(TemperatureUnit temperatureUnit);

    private native void setTextAnnotationsNative(String[] newTextAnnotations);

    /**
     * Get a read only reference to the camera information object for this image.
     *
     * @return the CameraInformation object for this image.
     */
    public native CameraInformation getCameraInformation();

    /**
     * The date and time the image was taken.
     */
    public native Date getDateTaken();

    public native Fusion getFusion();
    public native ImageParameters getImageParameters();

    native int getMaxSignalValue();
    native int getMinSignalValue();

    native int getOverflowSignalValue();

    /**
     * Returns the current Color Palette
     *
     * @return the current Color Palette of the image
     */
    public native Palette getPalette();

    native int getPrecision();

    /**
     * Returns the Scale object of this image.
     *
     * @return a Scale object.
     */
    public native Scale getScale();

    /**
     * Gets statistical information about the thermal image.
     *
     * @return an object containing the statistical metadata about the image.
     */
    public native ImageStatistics getStatistics();

    /**
     * Get the custom text annotations from the thermal image.
     *
     * @return a list of Key, Value pairs
     */
    public native List<Pair<String, String>>  getTextAnnotations();

    public native Integer getTimeZoneTakenOffset();

    native TriggerData getTrigger();

    native int getUnderflowSignalValue();

    public native VoiceAnnotation getVoiceAnnotation();

    native ZoomSettings getZoom();

    public native boolean hasVoiceAnnotation();

    /**
     * Protected so ThermalImageFile.save can reuse it with its own path.
     */
    protected native void saveNative(String fileAbsPath, JavaImageBuffer overlay) throws IOException;

    /**
     * Sets the color palette of the image.
     *
     * @param newPalette the palette to use.
     */
    public native void setPalette(Palette newPalette);
}
