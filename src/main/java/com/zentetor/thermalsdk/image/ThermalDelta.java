package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * ThermalDelta represent a difference in Temperature in a given Temperature unit and calculation state.
 */
public class ThermalDelta {
    public final double value;
    public final TemperatureUnit unit;
    public final ThermalValueState state;

    /**
     * Always marks the delta OK. Other states can only come through the private constructor.
     */
    @SuppressWarnings("unused")
    public ThermalDelta(double value, TemperatureUnit unit) {
        this(value, unit, ThermalValueState.OK);
    }

    /**
     * The only way to set a state other than OK. No Java code here calls it.
     */
    private ThermalDelta(double value, TemperatureUnit unit, ThermalValueState status) {
        this.value = value;
        this.unit = unit;
        this.state = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ThermalDelta that = (ThermalDelta) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // Objects.hash, which boxes the value to Double.
        return Double.compare(that.value, value) == 0 &&
                unit == that.unit &&
                state == that.state;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, unit, state);
    }

    @Override
    public String toString() {
        // The text comes from native formatValue, so don't parse it on the Java side.
        return formatValue();
    }

    private native String formatValue();
    /**
     * Get this ThermalDelta in the Kelvin TemperatureUnit.
     * @return A ThermalDelta that represents the Kelvin equivalent of this delta.
     */
    public native ThermalDelta asKelvin();

    /**
     * Get this ThermalDelta in the Celsius TemperatureUnit.
     * @return A ThermalDelta that represents the Celsius equivalent of this delta.
     */
    public native ThermalDelta asCelsius();

    /**
     * Get this ThermalDelta in the Fahrenheit TemperatureUnit.
     * @return A ThermalDelta that represents the Fahrenheit equivalent of this delta.
     */
    public native ThermalDelta asFahrenheit();

}
