package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * ThermalValue represent an absolute Temperature in a given Temperature unit and calculation state.
 */
public class ThermalValue {

    public final double value;
    public final TemperatureUnit unit;
    public final ThermalValueState state;

    /**
     * Always marks the value OK. Other states can only come through the private constructor.
     */
    public ThermalValue(double value, TemperatureUnit unit) {
        this(value, unit, ThermalValueState.OK);
    }

    /**
     * The only way to set a state other than OK. No Java code here calls it.
     */
    private ThermalValue(double value, TemperatureUnit unit, ThermalValueState status) {
        this.value = value;
        this.unit = unit;
        this.state = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ThermalValue that = (ThermalValue) o;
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
     * Get this ThermalValue in the Kelvin TemperatureUnit.
     * @return A ThermalValue that represents the Kelvin equivalent of this Value.
     */
    public native ThermalValue asKelvin();

    /**
     * Get this ThermalValue in the Celsius TemperatureUnit.
     * @return A ThermalValue that represents the Celsius equivalent of this Value.
     */
    public native ThermalValue asCelsius();

    /**
     * Get this ThermalValue in the Fahrenheit TemperatureUnit.
     * @return A ThermalValue that represents the Fahrenheit equivalent of this Value.
     */
    public native ThermalValue asFahrenheit();


}
