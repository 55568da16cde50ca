package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Adaptive Digital Detail Enhancement (DDE) color distribution settings.
 */
public class DdeSettings  extends ColorDistributionSettings {

    /** When choosing Adaptive DDE, this describes the settings for the underlying Plateau Histogram Eq */
    public PlateauHistogramEqSettings plateauHistogramEqSettings = new PlateauHistogramEqSettings();

    /** "Weight of the detail layer relative the the base layer (higher => more detail)" Range 1..2, default: 1.05f */
    public float detailToBackground = 1.05f;

    /** "Statistical details are smoothed to this degree to make them less intense and prominent (higher => more smoothing)" Range 1..5000, Default: 5000.0f */
    public float smoothingFactor = 5000.0f;

    /** "If dynamic range is better than this fixed amount, the additional headroom is allowed to be used for increased detail" Range 0..0.5, Default: 0.0 */
    public float detailHeadroom = 0.0f;

    /**
     * Takes all four values as given; the documented ranges are not checked.
     */
    private DdeSettings(PlateauHistogramEqSettings plateauHistogramEqSettings, float detailToBackground, float smoothingFactor, float detailHeadroom) {
        this.plateauHistogramEqSettings = plateauHistogramEqSettings;
        this.detailToBackground = detailToBackground;
        this.smoothingFactor = smoothingFactor;
        this.detailHeadroom = detailHeadroom;
    }


    /**
     * Keeps the declared defaults, including a separate PlateauHistogramEqSettings for each
     * instance.
     */
    public DdeSettings() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() is used instead of instanceof, so a DdeSettings never equals an
        // EntropySettings with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        DdeSettings that = (DdeSettings) o;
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
