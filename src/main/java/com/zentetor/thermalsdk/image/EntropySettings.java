package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Settings related to Entropy-based color distribution algorithm.
 */
public class EntropySettings extends ColorDistributionSettings {
    /** When choosing Adaptive DDE, this describes the settings for the underlying Plateau Histogram Eq */
    public PlateauHistogramEqSettings plateauHistogramEqSettings = new PlateauHistogramEqSettings();

    /** "Weight of the detail layer relative the the base layer (higher => more detail)" Range 1..2, default: 1.05f */
    public float detailToBackground = 1.05f;

    /** "Statistical details are smoothed to this degree to make them less intense and prominent (higher => more smoothing)" Range 1..5000, Default: 5000.0f */
    public float smoothingFactor = 5000.0f;

    /** "If dynamic range is better than this fixed amount, the additional headroom is allowed to be used for increased detail" Range 0..0.5, Default: 0.0 */
    public float detailHeadroom = 0.0f;

    /**
     * Stores all four values unchecked; the documented ranges are not enforced.
     */
    private EntropySettings(PlateauHistogramEqSettings plateauHistogramEqSettings, float detailToBackground, float smoothingFactor, float detailHeadroom) {
        this.plateauHistogramEqSettings = plateauHistogramEqSettings;
        this.detailToBackground = detailToBackground;
        this.smoothingFactor = smoothingFactor;
        this.detailHeadroom = detailHeadroom;
    }


    /**
     * Uses the declared defaults, with a new PlateauHistogramEqSettings for each instance.
     */
    public EntropySettings() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so these settings never equal a DdeSettings even when every
        // field is the same.
        if (o == null || getClass() != o.getClass()) return false;
        EntropySettings that = (EntropySettings) o;
        return !(
                !floatCompare(that.detailToBackground, detailToBackground) ||
                        !floatCompare(that.smoothingFactor, smoothingFactor) ||
                        !floatCompare(that.detailHeadroom, detailHeadroom) ||
                        !plateauHistogramEqSettings.equals(that.plateauHistogramEqSettings));
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares.
        return Objects.hash(plateauHistogramEqSettings, detailToBackground, smoothingFactor, detailHeadroom);
    }
}
