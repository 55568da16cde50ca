package com.zentetor.thermalsdk.meterlink.model;

import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Represents a single sensor value.
 */
public class Channel {

    private static final String TAG = Channel.class.getSimpleName();

    /**
     * The type of the last received reading
     */
    public SensorQuantity quantity;
    /**
     * The type of measured unit based on the values of the Auxiliary byte
     */
    public SensorAuxInfo auxInfo;
    /**
     * Information about the measured value
     */
    public SensorMeasureInfo measure;
    /**
     * A numeric value representing the last received reading
     */
    @Deprecated
    public double rawValue;
    /**
     * The timestamp of the last reading
     */
    public Date timestamp;
    /**
     * The precision of the reading
     */
    public int precision;
    /**
     * Each sensor contains a boolean flag stating if it is a difference measurement or not
     */
    public boolean isDifference;
    /**
     * Flag stating if the sensor reading is valid or not.
     */
    public boolean isValueValid;
    /**
     * If the sensor is active.
     */
    public boolean isActive;
    /**
     * The type of the last received reading, as returned from the native code
     */
    public String rawQuantity;
    /**
     * The type of measured unit, as returned from the native code
     */
    @Deprecated
    public String rawUnit;
    /**
     * The index of measured unit, as returned from the native code
     */
    public Integer index;
    /**
     * The prefix of measured unit, as returned from the native code
     */
    public Integer unitPrefix;


    /**
     * Package-private: instances come from SensorPoll.jInitializeChannels, which then fills the
     * public fields one group at a time.
     */
    Channel() {
    }

    /**
     * Returns value of this channel in Kelvin, without any prefix.
     * This is a shortcut method that calls {@link #getValue(TemperatureUnit)} with KELVIN as argument
     *
     * @return double representing the value
     */
    public double getValue() {
        return getValue(TemperatureUnit.KELVIN);
    }

    /**
     * Returns the value of this channel in the given unit, without any prefix.
     *
     * @param temperatureUnit the desired temperature unit for the value
     * @return double representing the value
     */
    public double getValue(TemperatureUnit temperatureUnit) {
        // Reuses the native formatting so the value carries the requested scale and precision; the
        // result is expected as "<number> <unit>".
        String formatted = getFormatted(temperatureUnit);
        String[] splitted = formatted.split(" ");
        // Anything other than exactly two space-separated tokens, such as a unit containing a
        // space, falls back to rawValue, which is not converted to temperatureUnit.
        if (splitted.length != 2) {
            ThermalLog.e(TAG, "getValue(): returning rawValue, because can't split input: " + formatted);
            return rawValue;
        }
        double val;
        try {
            // The number uses the default locale's decimal separator, so a comma is turned back
            // into a dot for parseDouble: "23,5" becomes 23.5.
            val = Double.parseDouble(splitted[0].replace(',', '.'));
        } catch (NumberFormatException e) {
            ThermalLog.e(TAG, "getValue(): NumberFormatException parsing value: " + splitted[0]);
            val = rawValue;
        }
        return val;
    }

    /**
     * Unit string in Kelvin, the same as getUnit(TemperatureUnit.KELVIN).
     */
    public String getUnit() {
        return getUnit(TemperatureUnit.KELVIN);
    }

    /**
     * Returns the unit in given temperature scale, without any prefix.
     *
     * @return String representing the unit
     */
    public String getUnit(TemperatureUnit temperatureUnit) {
        String formatted = getFormatted(temperatureUnit);
        String[] splitted = formatted.split(" ");
        // Falls back to rawUnit when the formatted text does not split into exactly a value and a
        // unit.
        if (splitted.length != 2) {
            ThermalLog.e(TAG, "getValue(): returning rawUnit, because can't split input: " + formatted);
            return rawUnit;
        }
        return splitted[1];
    }

    /**
     * Returns formatted string representing value of this channel in Kelvin, using default locale format
     *
     * @return String with value and unit
     */
    public String getFormatted() {
        return getFormatted(Locale.getDefault());
    }

    /**
     * Returns formatted string representing value of this channel in Kelvin, using given locale format.
     *
     * @param locale Locale instance, i.e. Locale.getDefault()
     * @return String with value and unit
     */
    public String getFormatted(Locale locale) {
        return getFormatted(locale, TemperatureUnit.KELVIN);
    }

    /**
     * Returns formatted string representing value of this channel in given temperature scale, using default locale format
     *
     * @param temperatureUnit the temperature unit for the value
     * @return String with value and unit
     */
    public String getFormatted(TemperatureUnit temperatureUnit) {
        return getFormatted(Locale.getDefault(), temperatureUnit);
    }

    /**
     * Returns formatted string representing value of this channel in given temperature scale, using given locale format.
     *
     * @param locale        Locale instance, i.e. Locale.getDefault()
     * @param temperatureUnit the temperature unit for the value
     * @return String with value and unit
     */
    public String getFormatted(Locale locale, TemperatureUnit temperatureUnit) {
        // Only the decimal separator is taken from the locale; grouping and other symbols are not
        // passed on.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        char decimalSeparator = symbols.getDecimalSeparator();

        // Enums cross as ordinals, so quantity, auxInfo and measure must be set before formatting,
        // and reordering their constants changes the numbers the native side receives.
        return getFormattedNative(decimalSeparator,
                temperatureUnit.ordinal(),
                quantity.ordinal(),
                auxInfo.ordinal(),
                measure.ordinal(),
                rawValue,
                timestamp,
                precision,
                isDifference,
                isValueValid,
                isActive,
                rawQuantity,
                rawUnit,
                index,
                unitPrefix);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel channel = (Channel) o;

        // Double.compare counts NaN equal to NaN and 0.0 unequal to -0.0, matching the
        // doubleToLongBits use in hashCode.
        if (Double.compare(channel.rawValue, rawValue) != 0) return false;
        if (!Objects.equals(timestamp, channel.timestamp)) return false;
        if (precision != channel.precision) return false;
        if (isDifference != channel.isDifference) return false;
        if (isValueValid != channel.isValueValid) return false;
        if (isActive != channel.isActive) return false;
        if (quantity != channel.quantity) return false;
        if (auxInfo != channel.auxInfo) return false;
        if (measure != channel.measure) return false;
        if (!Objects.equals(rawQuantity, channel.rawQuantity)) return false;
        if (!Objects.equals(rawUnit, channel.rawUnit)) return false;
        if (!Objects.equals(index, channel.index)) return false;
        return Objects.equals(unitPrefix, channel.unitPrefix);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = quantity != null ? quantity.hashCode() : 0;
        result = 31 * result + (auxInfo != null ? auxInfo.hashCode() : 0);
        result = 31 * result + (measure != null ? measure.hashCode() : 0);
        temp = Double.doubleToLongBits(rawValue);
        // Folds the 64-bit pattern into 32 bits by XOR of its high and low halves.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (int) (precision ^ (precision >>> 32));
        result = 31 * result + (isDifference ? 1 : 0);
        result = 31 * result + (isValueValid ? 1 : 0);
        result = 31 * result + (isActive ? 1 : 0);
        result = 31 * result + (rawQuantity != null ? rawQuantity.hashCode() : 0);
        result = 31 * result + (rawUnit != null ? rawUnit.hashCode() : 0);
        result = 31 * result + (index != null ? index.hashCode() : 0);
        result = 31 * result + (unitPrefix != null ? unitPrefix.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "quantity=" + quantity +
                ", auxInfo=" + auxInfo +
                ", measure=" + measure +
                ", value=" + rawValue +
                ", timestamp=" + timestamp +
                ", precision=" + precision +
                ", isDifference=" + isDifference +
                ", isValueValid=" + isValueValid +
                ", isActive=" + isActive +
                ", rawQuantity='" + rawQuantity + '\'' +
                ", rawUnit='" + rawUnit + '\'' +
                ", index='" + index + '\'' +
                ", unitPrefix='" + unitPrefix + '\'' +
                '}';
    }

    /**
     * Takes every field of the channel as an argument, so a new field that affects the output
     * needs a parameter here as well.
     */
    private static native String getFormattedNative(char decimalSeparator, int temperatureUnit, int sensorQuantity, int sensorAuxInfo,
                                                    int sensorMeasureInfo, double value, Date timeStamp, int precision,
                                                    boolean isDifference, boolean isValueValid,
                                                    boolean isActive, String rawQuantity, String rawUnit, Integer index, Integer unitPrefix);
}
