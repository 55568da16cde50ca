package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Adaptive Frequency Selection + Expansion (FS+X) algorithm color distribution settings.
 */
public class FsxSettings extends ColorDistributionSettings {
    /**
     *	Depth of the histograms built for each sub-region.
     *  Setting this to a lower value results in a lower global-frame dynamic range.
     *  Less-bright details are eliminated, allowing for greater separation of brighter regions such as human presence.
     *	This parameter can optimize certain viewing applications but does not generally affect visual quality.
     *	Use caution when adjusting this parameter; exceeding the high or low limits may produce unwanted artifacts.
     * Valid range: 512 to 4096. Default: 4096.
     */
    public float sigmaR = 4096.0f;

    /**
     * Parameter signals domain representation.
     * Weight applied to the Spatial Finder's contrast calc. The Frequency Expander equalization mask is controlled by this parameter.
     * Contrast quality is highly dependent on this value.
     * Determines the global contrast inclination towards darker regions or lighter regions.
     * Values above 1024 shift the contrast emphasis to brighter regions.
     * Values below 1024 shift the contrast emphasis to darker regions.
     * A value of 1024 gives equal emphasis to both darker and brighter regions.
     * The valid range for this parameter is 256 to 8191. Default: 1792 (0x700).
     */
    public char alpha = 0x700;

    /**
     * Values are stored as given; the ranges sigmaR 512..4096 and alpha 256..8191 are not
     * enforced.
     */
    private FsxSettings(float sigmaR, char alpha) {
        this.sigmaR = sigmaR;
        this.alpha = alpha;
    }


    /**
     * Keeps the defaults sigmaR 4096 and alpha 0x700, which is 1792.
     */
    public FsxSettings() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FsxSettings that = (FsxSettings) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        return !(
                Float.compare(that.sigmaR, sigmaR) != 0 ||
                        alpha != that.alpha);
    }

    @Override
    public int hashCode() {
        // alpha is boxed as a Character and sigmaR as a Float; these are the same two fields that
        // equals compares.
        return Objects.hash(sigmaR, alpha);
    }

}
