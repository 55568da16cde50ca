package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * AdeSettings contains the settings for the Adaptive Detail Enhancement feature.
 */
public class AdeSettings extends ColorDistributionSettings {
    /**
     * These defaults are what the no-argument constructor yields.
     */
    public float alphaNoise = 150;
    public float betaLf = 200;
    public float betaHf = 5000;
    public float betaMix = 160;
    public float hpBlendingAmount = 300;
    public float lowLimit = 0.015f;
    public float highLimit = 0.9975f;
    public float headRoom = 1;
    public float footRoom = 0;
    public float gain = 6000;
    public float linearMix = 0;

    public AdeSettings() { }

    /**
     * Constructor for creating AdeSettings
     *
     * @param alphaNoise      noise
     * @param betaLf          low frequency emphasis
     * @param betaHf          high frequency emphasis
     * @param betaMix         blending, adaptive vs fixed filtering in low frequencies
     * @param hpBlendingAmount high pass blending amount
     * @param lowLimit        percentile low limit for histogram manipulation
     * @param highLimit       percentile high limit for histogram manipulation
     * @param headRoom        headroom for histogram manipulation
     * @param footRoom        footroom for histogram manipulation
     * @param gain            limitation gain for histogram manipulation
     * @param linearMix       linear mix for histogram manipulation
     */
    private AdeSettings(float alphaNoise, float betaLf, float betaHf, float betaMix, float hpBlendingAmount, float lowLimit, float highLimit, float headRoom, float footRoom, float gain, float linearMix) {
        this.alphaNoise = alphaNoise;
        this.betaLf = betaLf;
        this.betaHf = betaHf;
        this.betaMix = betaMix;
        this.hpBlendingAmount = hpBlendingAmount;
        this.lowLimit = lowLimit;
        this.highLimit = highLimit;
        this.headRoom = headRoom;
        this.footRoom = footRoom;
        this.gain = gain;
        this.linearMix = linearMix;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AdeSettings that = (AdeSettings) o;
        // The double negation amounts to an AND: the objects are equal only when every one of the
        // eleven fields passes floatCompare. The getClass check means a subclass instance never
        // equals an AdeSettings.
        return !(!floatCompare(that.alphaNoise, alphaNoise) ||
                !floatCompare(that.betaLf, betaLf) ||
                !floatCompare(that.betaHf, betaHf) ||
                !floatCompare(that.betaMix, betaMix) ||
                !floatCompare(that.hpBlendingAmount, hpBlendingAmount) ||
                !floatCompare(that.lowLimit, lowLimit) ||
                !floatCompare(that.highLimit, highLimit) ||
                !floatCompare(that.headRoom, headRoom) ||
                !floatCompare(that.footRoom, footRoom) ||
                !floatCompare(that.gain, gain) ||
                !floatCompare(that.linearMix, linearMix));
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares.
        return Objects.hash(alphaNoise, betaLf, betaHf, betaMix, hpBlendingAmount, lowLimit, highLimit, headRoom, footRoom, gain, linearMix);
    }
}
