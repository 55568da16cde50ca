package com.zentetor.thermalsdk.image.alarms;

import com.zentetor.thermalsdk.image.measurements.MeasurementRectangle;

/**
 * Class used for IR Insulation Region Alarms
 */
class InsulationAlarm extends Alarm {
    /**
     * Gets the Indoor Air Temperature
     * @return Indoor Air Temperature
     */
    public double getIndoorAirTemperature() {
        return IndoorAirTemperature;
    }

    /**
     * Sets the Indoor Air Temperature
     * @param indoorAirTemperature Indoor Air Temperature
     */
    public void setIndoorAirTemperature(double indoorAirTemperature) {
        IndoorAirTemperature = indoorAirTemperature;
    }

    /**
     * Gets the Insulation Factor
     * @return Insulation Factor
     */
    public double getInsulationFactor() {
        return InsulationFactor;
    }

    /**
     * Sets the Insulation Factor
     * @param insulationFactor Insulation Factor
     */
    public void setInsulationFactor(double insulationFactor) {
        // Any double is accepted here; Isotherm.Builder rejects insulation factors outside 0 to
        // 100, but this setter does not.
        InsulationFactor = insulationFactor;
    }

    /**
     * Gets the Outdoor Air Temperature
     * @return Outdoor Air Temperature
     */
    public double getOutdoorAirTemperature() {
        return OutdoorAirTemperature;
    }

    /**
     * Sets the Outdoor Air Temperature
     * @param outdoorAirTemperature Outdoor Air Temperature
     */
    public void setOutdoorAirTemperature(double outdoorAirTemperature) {
        OutdoorAirTemperature = outdoorAirTemperature;
    }

    /**
     * Gets the Reserved
     * @return Reserved
     */
    public boolean isReserved() {
        return Reserved;
    }

    /**
     * Sets the Reserved
     * @param reserved Reserved
     */
    public void setReserved(boolean reserved) {
        Reserved = reserved;
    }

    /**
     * Gets the Iso Coverage Threshold
     * @return Iso Coverage Threshold
     */
    public double getIsoCoverageThreshold() {
        // This field is separate from HumidityAlarm's field of the same name; the two classes
        // share no state through Alarm.
        return IsoCoverageThreshold;
    }

    /**
     * Sets the Iso Coverage Threshold
     * @param isoCoverageThreshold Iso Coverage Threshold
     */
    public void setIsoCoverageThreshold(double isoCoverageThreshold) {
        IsoCoverageThreshold = isoCoverageThreshold;
    }

    /**
     * Gets the Measurement Rectangle
     * @return Measurement Rectangle
     */
    public MeasurementRectangle getMeasurementRectangle() {
        return measurementRectangle;
    }

    /**
     * Sets the Measurement Rectangle
     * @param measurementRectangle Measurement Rectangle
     */
    public void setMeasurementRectangle(MeasurementRectangle measurementRectangle) {
        // Keeps the caller's reference, so changes made to the rectangle afterwards are seen here.
        this.measurementRectangle = measurementRectangle;
    }

    /**
     * Temperatures and factor start at 0.0, Reserved at false and the rectangle at null until set.
     */
    private double IndoorAirTemperature;
    private double OutdoorAirTemperature;
    private double InsulationFactor;
    private boolean Reserved;
    private double IsoCoverageThreshold;
    private MeasurementRectangle measurementRectangle;
}
