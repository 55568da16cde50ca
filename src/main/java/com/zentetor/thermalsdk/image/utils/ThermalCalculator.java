/*
 * Holds emissivity and signal calculations keyed on the image package's TemperatureUnit. Every
 * method returns the constant 0.0 without reading its arguments, so any input yields zero.
 */
package com.zentetor.thermalsdk.image.utils;

import com.zentetor.thermalsdk.image.TemperatureUnit;

/**
 * Package-private. The emissivity helpers take com.zentetor.thermalsdk.image.TemperatureUnit, not the
 * nested UnitsConverter.TemperatureUnit.
 */
class ThermalCalculator {

    /**
     * This is an instance method, unlike the other three, so callers need an object of this class
     * to reach it.
     */
    public double calculateEmissivity(TemperatureUnit unit, double Tatm_K, double eps, double Trefl_K, double Tobj_K) {
        return 0.0;
    }


    public static double getEmissivityFromValue(TemperatureUnit unit, double eps, double temperature) {
        return 0.0;
    }


    public static double getValueFromEmissivity(TemperatureUnit unit, double eps, double temperature) {
        return 0.0;
    }


    public static double getValueFromSignal(int signal) {
        return 0.0;
    }
}
