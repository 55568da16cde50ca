package com.zentetor.thermalsdk.image.alarms;

/**
 * Class used for general attributes of IR Region Alarms
 */
abstract class Alarm {

    /**
     * Gets if Iso Coverage is on
     * @return Boolean on/off
     */
    public boolean isIsoCoverage() {
        // Always false here; neither HumidityAlarm nor InsulationAlarm overrides it, so both alarm
        // types inherit this value.
        return false;
    }

    /**
     * Turns Iso Coverage on or off
     * @param isoCoverage Boolean on/off
     */
    public void setIsoCoverage(boolean isoCoverage) {
    }

    /**
     * Gets if Iso Indication is on
     * @return Boolean on/off
     */
    public boolean isIsoIndication() {
        return false;
    }

    /**
     * Turns Iso Indication on or off
     */
    public void setIsoIndication() {
    }

    /**
     * Gets the Name of the Alarm Region
     * @return Name of the Alarm Region
     */
    public String getName() {
        // Callers must handle null; no subclass shown overrides getName.
        return null;
    }

    /**
     * Sets the Name of the Alarm Region
     * @param name Name of the Alarm Region
     */
    public void setName(String name) {
    }
}
