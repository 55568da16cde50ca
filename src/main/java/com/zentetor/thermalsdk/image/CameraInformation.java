/*
 * Immutable holder of camera identity, lens and calibration metadata with sixteen public final
 * fields set once by a private constructor, so no public way to build one exists here. Value
 * equality and hashCode cover all sixteen fields, while the camera type is not stored:
 * determineF1Type derives it from serialNumber and articleNumber through a native method on each
 * call, and toString includes that derived type.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Class for holding various camera information properties
 */
public final class CameraInformation {
    /**
     * Takes horizontalFoV and focalLength as boxed Integer and Float but stores them in primitive
     * fields, so both are unboxed on assignment and a null for either throws NullPointerException
     * before the object is built; the String and ThermalValue arguments may be null and are stored
     * as given.
     */
    private CameraInformation(String filter, String lens, String model, String serialNumber, ThermalValue rangeMin, ThermalValue rangeMax,
            String programVersion, String articleNumber, String calibrationTitle, String lensSerialNumber, String arcVersion, String arcDate,
            String arcSignature, String countryCode, Integer horizontalFoV, Float focalLength) {
        this.filter = filter;
        this.lens = lens;
        this.model = model;
        this.serialNumber = serialNumber;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        this.programVersion = programVersion;
        this.articleNumber = articleNumber;
        this.calibrationTitle = calibrationTitle;
        this.lensSerialNumber = lensSerialNumber;
        this.arcVersion = arcVersion;
        this.arcDate = arcDate;
        this.arcSignature = arcSignature;
        this.countryCode = countryCode;
        this.horizontalFoV = horizontalFoV;
        this.focalLength = focalLength;
    }

    /**
     * Filter part number
     */
    public final String filter;
    /**
     * Lens part number
     */
    public final String lens;
    /**
     * Camera model part number
     */
    public final String model;
    /**
     * Camera Serial number
     */
    public final String serialNumber;
    /**
     * Camera range min
     */
    public final ThermalValue rangeMin;
    /**
     * Camera range max
     */
    public final ThermalValue rangeMax;
    /**
     * The program version of the camera internal software
     */
    public final String programVersion;
    /**
     * The article number of the camera
     */
    public final String articleNumber;
    /**
     * The calibration title
     */
    public final String calibrationTitle;


    /**
     * Lens Serial number
     */
    public final String lensSerialNumber;
    /**
     * The version of the arc file
     */
    public final String arcVersion;
    /**
     * The date of the arc file
     */
    public final String arcDate;
    /**
     * The arc file signature
     */
    public final String arcSignature;
    /**
     * Country code of the camera
     */
    public final String countryCode;

    /**
     * Horizontal Field-Of-View
     */
    public final int horizontalFoV;

    /**
     * Focal length of the lens
     */
    public final float focalLength;

    /**
     * Determines the FLIR ONE type from the serial number and article number.
     * @return One of FlirOneType enum values
     */
    public FlirOneType determineF1Type() {
        // Nothing is cached: every call passes the two stored strings to native code again, so
        // repeated calls, including the one inside toString, each cross into the native layer.
        return nativeDetermineF1Type(serialNumber, articleNumber);
    }

    /**
     * Implemented in a native library; if that library is not loaded and linked when this is first
     * called, the JVM throws UnsatisfiedLinkError.
     */
    private static native FlirOneType nativeDetermineF1Type(String serialNumber, String articleNumber);

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CameraInformation that = (CameraInformation) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which matches
        // how Objects.hash hashes the boxed Float, so equal objects keep equal hashes; the other
        // fields use Objects.equals, where two nulls count as equal.
        return horizontalFoV == that.horizontalFoV &&
                Float.compare(that.focalLength, focalLength) == 0 &&
                Objects.equals(filter, that.filter) &&
                Objects.equals(lens, that.lens) &&
                Objects.equals(model, that.model) &&
                Objects.equals(serialNumber, that.serialNumber) &&
                Objects.equals(rangeMin, that.rangeMin) &&
                Objects.equals(rangeMax, that.rangeMax) &&
                Objects.equals(programVersion, that.programVersion) &&
                Objects.equals(articleNumber, that.articleNumber) &&
                Objects.equals(calibrationTitle, that.calibrationTitle) &&
                Objects.equals(lensSerialNumber, that.lensSerialNumber) &&
                Objects.equals(arcVersion, that.arcVersion) &&
                Objects.equals(arcDate, that.arcDate) &&
                Objects.equals(arcSignature, that.arcSignature) &&
                Objects.equals(countryCode, that.countryCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same sixteen fields that equals compares, boxing the two primitives; null
        // reference fields contribute 0 rather than throwing.
        return Objects.hash(filter, lens, model, serialNumber, rangeMin, rangeMax, programVersion, articleNumber, calibrationTitle, lensSerialNumber, arcVersion, arcDate, arcSignature, countryCode, horizontalFoV, focalLength);
    }

    @Override
    public String toString() {
        // Unlike the other entries, the type entry is computed here by calling determineF1Type, so
        // converting the object to a string also runs the native lookup.
        return "CameraInformation{" +
                "filter='" + filter + '\'' +
                ", lens='" + lens + '\'' +
                ", model='" + model + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", rangeMin=" + rangeMin +
                ", rangeMax=" + rangeMax +
                ", programVersion='" + programVersion + '\'' +
                ", articleNumber='" + articleNumber + '\'' +
                ", calibrationTitle='" + calibrationTitle + '\'' +
                ", lensSerialNumber='" + lensSerialNumber + '\'' +
                ", arcVersion='" + arcVersion + '\'' +
                ", arcDate='" + arcDate + '\'' +
                ", arcSignature='" + arcSignature + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", determinedF1Type='" + determineF1Type().name() + '\'' +
                ", horizontalFoV=" + horizontalFoV +
                ", focalLength=" + focalLength +
                '}';
    }
}
