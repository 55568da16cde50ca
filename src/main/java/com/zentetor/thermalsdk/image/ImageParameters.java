/*
 * Exposes the temperature-calculation inputs of an image, backed by a native object: every getter
 * and setter is native, and only native code can create an instance. toString, equals and hashCode
 * hold no fields of their own. Each call reads all eight values through those getters, so the
 * results follow the current native state and can change after any setter call.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Image parameters used for temperature calculations.
 */
public final class ImageParameters {

    private ThermalImage mThermalImage;

    /**
     * Construction is done in native code (FLIR::Image) and wrapped by this class.
     */
    private ImageParameters() {
    }

    /*
     * atmospheric temperature [K].
     */
    public native ThermalValue getAtmosphericTemperature();

    public native void setAtmosphericTemperature(ThermalValue value);

    /*
     * object distance [m].
     */
    public native double getDistance();

    public native void setDistance(double value);

    /*
     * emissivity [0-1].
     */
    public native double getEmissivity();

    public native void setEmissivity(double value);

    /*
     * external optics temperature [K].
     */
    public native ThermalValue getExternalOpticsTemperature();

    public native void setExternalOpticsTemperature(ThermalValue value);

    /*
     * External optics transmission [0-1].
     */
    public native double getExternalOpticsTransmission();

    public native void setExternalOpticsTransmission(double value);

    /**
     * reflected temperature [K].
     */
    public native ThermalValue getReflectedTemperature();

    public native void setReflectedTemperature(ThermalValue value);

    /*
     * relative humidity [%].
     */
    public native double getRelativeHumidity();

    public native void setRelativeHumidity(double value);

    /*
     * transmission [0-1].
     */
    public native double getTransmission();

    public native void setTransmission(double value);

    @Override
    public String toString() {
        // The "m..." labels are text only; each value is fetched live through its native getter.
        return "ImageParameters [mAtmosphericTemperature=" + getAtmosphericTemperature() + ", mDistance=" + getDistance() +
                ", mEmissivity=" + getEmissivity() + ", mExternalOpticsTemperature=" + getExternalOpticsTemperature() +
                ", mExternalOpticsTransmission=" + getExternalOpticsTransmission() +
                ", mReflectedTemperature=" + getReflectedTemperature() + ", mRelativeHumidity=" + getRelativeHumidity() +
                ", mTransmission=" + getTransmission() + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class is final, so this instanceof test accepts the same objects as a getClass
        // comparison.
        if (!(o instanceof ImageParameters)) return false;
        ImageParameters that = (ImageParameters) o;
        // The three temperatures are compared with ThermalValue.equals and the five doubles with
        // Double.compare. With Double.compare, two NaN values count as equal while 0.0 and -0.0 do
        // not.
        return !(!that.getAtmosphericTemperature().equals(getAtmosphericTemperature()) ||
                Double.compare(that.getDistance(), getDistance()) != 0 ||
                Double.compare(that.getEmissivity(), getEmissivity()) != 0 ||
                !that.getExternalOpticsTemperature().equals(getExternalOpticsTemperature()) ||
                Double.compare(that.getExternalOpticsTransmission(), getExternalOpticsTransmission()) != 0 ||
                !that.getReflectedTemperature().equals(getReflectedTemperature()) ||
                Double.compare(that.getRelativeHumidity(), getRelativeHumidity()) != 0 ||
                Double.compare(that.getTransmission(), getTransmission()) != 0);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight getter values that equals compares, so equal instances hash alike.
        // A hash taken before a setter call will not match one taken after it.
        return Objects.hash(getAtmosphericTemperature(), getDistance(), getEmissivity(), getExternalOpticsTemperature(), getExternalOpticsTransmission(), getReflectedTemperature(), getRelativeHumidity(), getTransmission());
    }
}
