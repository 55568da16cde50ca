/*
 * Holds the attributes of a gas scene as final public fields, set once by a private constructor
 * that wraps the two raw temperature doubles as Kelvin ThermalValues, with toString printing every
 * field for diagnostics.
 */
package com.zentetor.thermalsdk.image.quantification;

import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * Gas quantification input class to hold gas attributes in the given scene.
 */
public class GasQuantificationInput {
    public final ThermalValue ambientTemperature;
    public final String gas;
    public final GasLeakType leakType;
    public final WindSpeed windSpeed;
    public final int distance;
    public final ThermalValue thresholdDeltaTemperature;
    public final boolean emissive;

    /**
     * Both temperature doubles are taken as Kelvin, so callers must convert first; a threshold
     * delta of 5.0 becomes a 5 K difference. No argument is range-checked or null-checked.
     */
    private GasQuantificationInput(double ambientTemperature, String gas, GasLeakType leakType,
                                   WindSpeed windSpeed, int distance, double thresholdDeltaTemperature,
                                   boolean emissive) {
        this.ambientTemperature = new ThermalValue(ambientTemperature, TemperatureUnit.KELVIN);
        this.gas = gas;
        this.leakType = leakType;
        this.windSpeed = windSpeed;
        this.distance = distance;
        this.thresholdDeltaTemperature = new ThermalValue(thresholdDeltaTemperature, TemperatureUnit.KELVIN);
        this.emissive = emissive;
    }

    @Override
    public String toString() {
        // The gas name is wrapped in single quotes so that an empty or null name stays visible in
        // the output.
        return "GasQuantificationInput{" +
                "ambientTemperature=" + ambientTemperature +
                ", gas='" + gas + '\'' +
                ", leakType=" + leakType +
                ", windSpeed=" + windSpeed +
                ", distance=" + distance +
                ", thresholdDeltaTemperature=" + thresholdDeltaTemperature +
                ", emissive=" + emissive +
                '}';
    }
}
