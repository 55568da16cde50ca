/*
 * Holds status and identity values for one connected meter: protocol version, meter type, channel
 * count, battery and trigger flags, model name and serial number. Equality and hashing cover all
 * nine fields, so two instances that describe the same meter state compare equal and hash alike.
 */
package com.zentetor.thermalsdk.meterlink.model;

public class DeviceInfo {
    public int protocolVersion;
    public MeterType meterType;
    public int channelCount;
    public boolean isBatteryLow;
    public boolean isTriggerPressed;
    public boolean isSecondTriggerPressed;
    public boolean isAutoPowerOff;
    public String modelName;
    public String serialNumber;

    /**
     * Private and empty, so other classes cannot create instances with new, and fields keep their
     * defaults (0, false, null) until they are assigned.
     */
    private DeviceInfo() {
        // no init
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo that = (DeviceInfo) o;

        if (protocolVersion != that.protocolVersion) return false;
        if (channelCount != that.channelCount) return false;
        if (isBatteryLow != that.isBatteryLow) return false;
        if (isTriggerPressed != that.isTriggerPressed) return false;
        if (isSecondTriggerPressed != that.isSecondTriggerPressed) return false;
        if (isAutoPowerOff != that.isAutoPowerOff) return false;
        if (meterType != that.meterType) return false;
        // modelName and serialNumber are dereferenced here without null checks, and hashCode does
        // the same with meterType, so these fields must be set or equals and hashCode throw
        // NullPointerException.
        if (!modelName.equals(that.modelName)) return false;
        return serialNumber.equals(that.serialNumber);

    }

    @Override
    public int hashCode() {
        // Folds the same nine fields as equals using the multiply-by-31 scheme, with booleans
        // counted as 1 or 0, so equal instances always get equal hashes.
        int result = protocolVersion;
        result = 31 * result + meterType.hashCode();
        result = 31 * result + channelCount;
        result = 31 * result + (isBatteryLow ? 1 : 0);
        result = 31 * result + (isTriggerPressed ? 1 : 0);
        result = 31 * result + (isSecondTriggerPressed ? 1 : 0);
        result = 31 * result + (isAutoPowerOff ? 1 : 0);
        result = 31 * result + modelName.hashCode();
        result = 31 * result + serialNumber.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "protocolVersion=" + protocolVersion +
                ", meterType=" + meterType +
                ", channelCount=" + channelCount +
                ", isBatteryLow=" + isBatteryLow +
                ", isTriggerPressed=" + isTriggerPressed +
                ", isSecondTriggerPressed=" + isSecondTriggerPressed +
                ", isAutoPowerOff=" + isAutoPowerOff +
                ", modelName='" + modelName + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                '}';
    }
}
