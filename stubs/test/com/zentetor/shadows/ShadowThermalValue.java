package com.zentetor.shadows;

import com.zentetor.thermalsdk.image.TemperatureGrid;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Locale;

/** Stands in for ThermalValue's natives: unit conversion and formatting ("68.5 °C"). */
@Implements(ThermalValue.class)
public class ShadowThermalValue {
    @RealObject
    private ThermalValue real;

    @Implementation
    protected ThermalValue asCelsius() {
        return as(TemperatureUnit.CELSIUS);
    }

    @Implementation
    protected ThermalValue asKelvin() {
        return as(TemperatureUnit.KELVIN);
    }

    @Implementation
    protected ThermalValue asFahrenheit() {
        return as(TemperatureUnit.FAHRENHEIT);
    }

    @Implementation
    protected String formatValue() {
        String unit = real.unit == TemperatureUnit.KELVIN ? "K" : real.unit == TemperatureUnit.FAHRENHEIT ? "°F" : "°C";
        String number = String.format(Locale.ROOT, "%.2f", real.value).replaceAll("0$", "");
        return number + " " + unit;
    }

    private ThermalValue as(TemperatureUnit unit) {
        TemperatureUnit from = real.unit != null ? real.unit : TemperatureUnit.CELSIUS;
        return new ThermalValue(TemperatureGrid.convert(real.value, from, unit), unit);
    }
}
