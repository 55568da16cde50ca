package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Result of a statistics pass over an image. The fields are final and set once, by the private
 * constructor.
 */
public final class ImageStatistics {


    /** min IR value (temperature or radiant) */
    public final ThermalValue min;

    /** avg IR value (temperature or radiant) */
    public final ThermalValue average;

    /** max IR value (temperature or radiant) */
    public final ThermalValue max;

    /** Standard Deviation for all radiant (or temperature) values */
    public final ThermalDelta standardDeviation;

    /** Position of cold spot in the input image. */
    public final Point coldSpot;

    /** Position of hot spot in the input image. */
    public final Point hotSpot;

    /**
     * Argument order is min, max, avg, which differs from the field order min, average, max.
     * Anything building this object must pass max before avg, or the two values end up swapped.
     */
    private ImageStatistics(ThermalValue min, ThermalValue max, ThermalValue avg, ThermalDelta standardDeviation, Point coldSpot, Point hotSpot) {
        this.min = min;
        this.max = max;
        this.average = avg;
        this.standardDeviation = standardDeviation;
        this.coldSpot = coldSpot;
        this.hotSpot = hotSpot;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageStatistics that = (ImageStatistics) o;
        // Objects.equals accepts null on either side, so statistics with a missing spot or value
        // still compare without throwing.
        return !(
                !Objects.equals(min, that.min) ||
                        !Objects.equals(max, that.max) ||
                        !Objects.equals(average, that.average) ||
                        !Objects.equals(standardDeviation, that.standardDeviation) ||
                        !Objects.equals(coldSpot, that.coldSpot) ||
                        !Objects.equals(hotSpot, that.hotSpot));
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares.
        return Objects.hash(min, max, average, standardDeviation, coldSpot, hotSpot);
    }

    @Override
    public String toString() {
        return "ImageStatistics{" +
                "min=" + min +
                ", max=" + max +
                ", average=" + average +
                ", standardDeviation=" + standardDeviation +
                ", coldSpot=" + coldSpot +
                ", hotSpot=" + hotSpot +
                '}';
    }
}
