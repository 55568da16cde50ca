package com.zentetor.thermalsdk.image.alarms;

import com.zentetor.thermalsdk.image.measurements.MeasurementRectangle;

/**
 * Class used for IR Humidity Region Alarms
 */
class HumidityAlarm extends Alarm{
    /**
     * Gets the temperature (in Kelvin) to reach for a relative humidity alarm in the air
     * @external TemperatureUnit
     * @return Temperature of Alarm
     */
    public double calculateRelativeHumidityAlarmTemperature() {
        return 0;
    }

    /**
     * Calculates the temperature (in Kelvin) to reach for a relative humidity alarm in the air
     * @param alarmLevelPercentage Relative Air Humidity
     * @param AtmosphericTemperatureKelvin Atmospheric Temperature in Kelvin
     * @param AlarmLevel Relative Humidity for Relative Alarm
     * @external TemperatureUnit
     * @return Temperature of Alarm
     */
    public static double CalculateRelativeHumidityAlarmTemperature(double alarmLevelPercentage, double AtmosphericTemperatureKelvin, double AlarmLevel) {
        return 0;
    }

    /**
     * Gets the Atmospheric Temperature
     * @external TemperatureUnit
     * @return Atmospheric Temperature
     */
    public double getAtmosphericTemperature() {
        // Returned exactly as stored, with no unit conversion; reads 0.0 until
        // setAtmosphericTemperature is called.
        return AtmosphericTemperature;
    }

    /**
     * Sets the Atmospheric Temperature
     * @param atmosphericTemperature Atmospheric Temperature
     * @external TemperatureUnit
     */
    public void setAtmosphericTemperature(double atmosphericTemperature) {
        // Any double is accepted; nothing checks the unit or range of the value.
        AtmosphericTemperature = atmosphericTemperature;
    }

    /**
     * Gets the Iso Coverage Threshold
     * @return Iso Coverage Threshold
     */
    public double getIsoCoverageThreshold() {
        return IsoCoverageThreshold;
    }

    /**
     * Sets the Iso Coverage Threshold
     * @param isoCoverageThreshold Iso Coverage Threshold
     */
    public void setIsoCoverageThreshold(double isoCoverageThreshold) {
        // No range check is made here.
        IsoCoverageThreshold = isoCoverageThreshold;
    }

    /**
     * Gets the Measurement Rectangle of the alarm
     * @return Measurement Rectangle
     */
    public MeasurementRectangle getMeasurementRectangle() {
        return measurementRectangle;
    }

    /**
     * Sets the Measurement Rectangle of the alarm
     * @param measurementRectangle Measurement Rectangle
     */
    public void setMeasurementRectangle(MeasurementRectangle measurementRectangle) {
        // Stores the caller's reference, so later changes to that rectangle show through this
        // alarm.
        this.measurementRectangle = measurementRectangle;
    }

    /**
     * Gets the Relative Air Humidity
     * @return Relative Air Humidity
     */
    public double getRelativeAirHumidity() {
        return RelativeAirHumidity;
    }

    /**
     * Sets the Relative Air Humidity
     * @param relativeAirHumidity Relative Air Humidity
     */
    public void setRelativeAirHumidity(double relativeAirHumidity) {
        // Any double is accepted here, unlike Isotherm.Builder, which rejects air humidity outside
        // 0 to 100 inclusive.
        RelativeAirHumidity = relativeAirHumidity;
    }

    /**
     * Gets the Relative Air Humidity Alarm level
     * @return Relative Air Humidity Alarm level
     */
    public double getRelativeHumidityAlarmLevel() {
        return RelativeHumidityAlarmLevel;
    }

    /**
     * Sets the Relative Air Humidity Alarm level
     * @param relativeHumidityAlarmLevel Relative Air Humidity Alarm level
     */
    public void setRelativeHumidityAlarmLevel(double relativeHumidityAlarmLevel) {
        // Not bounded here; Isotherm.Builder's 0 to 100 check on the alarm level does not apply to
        // this class.
        RelativeHumidityAlarmLevel = relativeHumidityAlarmLevel;
    }

    /**
     * Numeric fields start at 0.0 and the rectangle at null until their setters run.
     */
    private double RelativeAirHumidity;
    private double RelativeHumidityAlarmLevel;
    private double AtmosphericTemperature;
    private double IsoCoverageThreshold;
    private MeasurementRectangle measurementRectangle;
}
