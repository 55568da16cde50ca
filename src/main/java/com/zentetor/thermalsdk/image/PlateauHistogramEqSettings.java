/*
 * Carries the tuning values for plateau histogram color distribution as public, mutable floats
 * that start at fixed defaults.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Setting for Plateau Histogram Color distribution mode.
 */
public class PlateauHistogramEqSettings extends ColorDistributionSettings {
    public float maxGain = 0.25f;
    public float percentPerBin = 3.0f;
    public float linearPercent = 40.0f;
    public float outlierPercent = 0.5f;
    public float gamma = 0.92f;

    public PlateauHistogramEqSettings() { }

    /**
     * Assigns each argument to its field; the parameter percentLinear lands in linearPercent.
     */
    private PlateauHistogramEqSettings(float maxGain, float percentPerBin, float percentLinear, float outlierPercent, float gamma) {
        this.maxGain = maxGain;
        this.percentPerBin = percentPerBin;
        this.linearPercent = percentLinear;
        this.outlierPercent = outlierPercent;
        this.gamma = gamma;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means an instance of a subclass never equals a
        // PlateauHistogramEqSettings, even with the same five values.
        if (o == null || getClass() != o.getClass()) return false;
        PlateauHistogramEqSettings that = (PlateauHistogramEqSettings) o;
        return floatCompare(that.maxGain, maxGain) &&
                floatCompare(that.percentPerBin, percentPerBin) &&
                floatCompare(that.linearPercent, linearPercent) &&
                floatCompare(that.outlierPercent, outlierPercent) &&
                floatCompare(that.gamma, gamma);
    }

    @Override
    public int hashCode() {
        // Boxes the five floats as Float, so the hash depends on their exact bit values.
        return Objects.hash(maxGain, percentPerBin, linearPercent, outlierPercent, gamma);
    }
}
