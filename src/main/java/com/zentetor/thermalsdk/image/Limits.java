/*
 * Groups minimum-to-maximum ranges for image-processing parameters such as emissivity, distance,
 * humidity and transmission, each held in a private static field and returned by its static
 * getter. Range is an inner class, so creating one needs an enclosing Limits instance; its bounds
 * are mutable and drive equals, hashCode and toString.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Limits for image processing parameters
 */
class Limits {
    /**
     * Range class which represents a minimum and maximum limit for a specific datatype.
     * Examples could be: Celsius, Percentage, etc
     *
     * @param <T> the data what represents
     */
    class Range<T> {
        private T mMinimum;
        private T mMaximum;

        /**
         * Stores both bounds as given, without checking that from is not above to.
         */
        Range(T from, T to) {
            mMinimum = from;
            mMaximum = to;
        }

        boolean containsRange(Range<T> other) { return false; }
        boolean isInsideRange(Range<T> other) { return false; }
        boolean containsValue(T value) { return false; }

        boolean isValid() { return false; }

        public T getMinimum() { return mMinimum; }
        public void setMinimum(T minimum) { mMinimum = minimum; }

        public T getMaximum() { return mMaximum; }
        public void setMaximum(T maximum) { mMaximum = maximum; }

        @Override
        public String toString() {
            // Takes the type name from the minimum's runtime class, so a null minimum throws
            // NullPointerException; for example a Range<Double> from 0.0 to 1.0 prints
            // Range<Double>: from=0.0, to=1.0.
            return "Range<" + mMinimum.getClass().getSimpleName() + ">: from=" + mMinimum + ", to=" + mMaximum;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The wildcard check ignores the type parameter, so any two ranges with equal bounds
            // match, and Objects.equals lets either bound be null.
            if (!(o instanceof Range<?>)) return false;
            Range<?> range = (Range<?>) o;
            return Objects.equals(mMinimum, range.mMinimum) &&
                    Objects.equals(mMaximum, range.mMaximum);
        }

        @Override
        public int hashCode() {
            // Because the setters change the bounds this hash reads, a range mutated while in a
            // hash-based collection may no longer be found.
            return Objects.hash(mMinimum, mMaximum);
        }
    }

    private static Limits.Range<Double> mEmissivity;
    private static Limits.Range<Double> mReferenceTemperature;
    private static Limits.Range<Double> mReflectedTemperature;
    private static Limits.Range<Double> mDistance;
    private static Limits.Range<Double> mAtmosphericTemperature;
    private static Limits.Range<Double> mRelativeHumidity;
    private static Limits.Range<Double> mTransmission;
    private static Limits.Range<Double> mExternalOpticsTransmission;
    private static Limits.Range<Double> mExternalOpticsTemperature;

    public static Range<Double> getAtmosphericTemperature() {
        return mAtmosphericTemperature;
    }

    public static Range<Double> getDistance() {
        return mDistance;
    }

    public static Range<Double> getEmissivity() {
        return mEmissivity;
    }

    public static Range<Double> getExternalOpticsTemperature() {
        return mExternalOpticsTemperature;
    }

    public static Range<Double> getExternalOpticsTransmission() {
        return mExternalOpticsTransmission;
    }

    public static Range<Double> getReferenceTemperature() {
        return mReferenceTemperature;
    }

    public static Range<Double> getReflectedTemperature() {
        return mReflectedTemperature;
    }

    public static Range<Double> getRelativeHumidity() {
        return mRelativeHumidity;
    }

    public static Range<Double> getTransmission() {
        return mTransmission;
    }
}
