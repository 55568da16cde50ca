package com.zentetor.thermalsdk.image.isotherms;

import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalValue;

import java.util.Arrays;
import java.util.List;

/**
 * Class used for adding and removing isotherms from an IR image
 */
public class IsothermCollection {

    private ThermalImage mThermalImage;


    /**
     * Removes a specified isotherm from this image. The specified isotherm must have been created for this image.
     */
    public void remove(Isotherm isotherm) {
        // Identity comparison: the isotherm must hold this very ThermalImage object, not an equal
        // one. A null isotherm throws NullPointerException here.
        if (mThermalImage != isotherm.mThermalImage) {
            throw new IllegalArgumentException("Provided isotherm belongs to another image");
        }
        // Only the id reaches native code; the ownership check has to run before it.
        removeNative(isotherm.isoId);
    }

    private native void removeNative(int id);

    /**
     * Returns true if the specified isotherm has been created for this image and not possibly deleted.
     */
    public boolean contains(Isotherm isotherm) {
        // A foreign isotherm throws instead of returning false.
        if (mThermalImage != isotherm.mThermalImage) {
            throw new IllegalArgumentException("Provided isotherm belongs to another image");
        }
        return containsNative(isotherm.isoId);
    }

    private native boolean containsNative(int id);

    /**
     * Returns a list of all isotherms created for this image and not possibly deleted.
     */
    public List<Isotherm> getAll() {
        // Arrays.asList gives a fixed-size list: add and remove on it throw
        // UnsupportedOperationException, and its length does not follow later add or remove calls.
        return Arrays.asList(getAllNative());
    }

    private native Isotherm[] getAllNative();

    /**
     * Adds a new isotherm in a manner described by a corresponding {@link Isotherm.IsothermHolder} object.
     */
    public Isotherm add(Isotherm.IsothermHolder holder) {
        // Switching on a null type throws NullPointerException; build() never returns a holder
        // with a null type.
        switch (holder.type) {
            case ABOVE:
                // Each case forwards only the fields build() kept for that type; the rest are
                // null.
                return addIsothermAboveCustomColorNative(holder.cutoff, holder.customColor, holder.blendingMode);
            case BELOW:
                return addIsothermBelowCustomColorNative(holder.cutoff, holder.customColor, holder.blendingMode);
            case INTERVAL:
                return addIsothermIntervalCustomColorNative(holder.intervalLow, holder.intervalHigh, holder.customColor, holder.blendingMode);
            case HUMIDITY:
                return addIsothermHumidityCustomColorNative(holder.airHumidity, holder.airHumidityAlarmLevel, holder.atmosphericTemperature, holder.customColor, holder.blendingMode);
            case INSULATION:
                return addIsothermInsulationCustomColorNative(holder.indoorAirTemperature, holder.outdoorAirTemperature, holder.insulationFactor, holder.customColor, holder.blendingMode);
            default:
                // Holders from build() never reach this, since build() throws for types other than
                // these five.
                throw new RuntimeException("Invalid or unknown isotherm type");
        }
    }

    public native CustomColor getCustomColorPalette1();

    public native CustomColor getCustomColorPalette2();

    private native Isotherm addIsothermAboveCustomColorNative(ThermalValue cutoff, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermBelowCustomColorNative(ThermalValue cutoff, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermIntervalCustomColorNative(ThermalValue intervalLow, ThermalValue intervalHigh, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermHumidityCustomColorNative(Float airHumidity, Float airHumidityAlarmLevel, ThermalValue atmosphericTemperature, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermInsulationCustomColorNative(ThermalValue indoorAirTemperature, ThermalValue outdoorAirTemperature, Float insulationFactor, CustomColor customColor, BlendingMode blendingMode);

    /**
     * Removes all isotherms created for this image.
     */
    public native void clear();

    /**
     * Returns the number of isotherms created for this image and not possibly deleted.
     */
    public native int size();

}
