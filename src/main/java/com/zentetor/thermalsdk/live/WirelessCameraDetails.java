/*
 * Holds an immutable snapshot of one camera seen during a discovery scan: network credentials,
 * firmware and serial number, battery state, radio readings and camera type. Instances are made
 * through the nested Builder, whose setters collect values and whose build() rejects any missing
 * or empty field, with the password required only while passwordChangedFlag is false. isComplete()
 * applies the same rules but answers yes or no instead of throwing. A copy constructor duplicates
 * an instance field by field, and toString() derives an approximate distance from rssi and
 * txPowerLevel through SignalStrengthHelper.
 */
package com.zentetor.thermalsdk.live;

import java.util.Objects;

/**
 * Contains information from a camera seen during a discovery scan
 */
public final class WirelessCameraDetails {

    /**
     * SSID of the camera. Also known as the device name.
     */
    public final String ssid;
    /**
     * Password for the Wi-Fi connection that the camera is advertising
     */
    public final String password;
    /**
     * The Ip address that the camera will have on the Wi-Fi network
     */
    public final String ipAddress;
    /**
     * Name of the firmware version that the camera is currently running
     */
    public final String firmwareVersion;
    /**
     * Serial number of the camera
     */
    public final String serialNumber;
    /**
     * Flag telling if the set up process still needs to be run
     */
    public final Boolean firstTimeSetupFlag;
    /**
     * TX power level as integer
     */
    public final Integer txPowerLevel;
    /**
     * Bluetooth RSSI level as integer
     */
    public final Integer rssi;
    /**
     * Flag telling if the emitter has been configured, i.e. the password has been changed
     */
    public final Boolean passwordChangedFlag;
    /**
     * The current battery level
     */
    public final Integer batteryLevel;
    /**
     * The current battery charging status, true if the battery is charging
     */
    public final Boolean batteryCharging;
    /**
     * Flag telling if the emitter is currently connected to the Skylab backend
    */
    public final Boolean skylabConnectedFlag;
    /**
     * The signal strength as an enum value
     */
    public final SignalStrength signalStrength;
    /**
     * Type of camera
     */
    public final CameraType cameraType;
    /**
     * Leaves every field null, a state that build() never yields, since it rejects null for every
     * field except password.
     */
    private WirelessCameraDetails() {
        ssid = null;
        password = null;
        ipAddress = null;
        firmwareVersion = null;
        serialNumber = null;
        firstTimeSetupFlag = null;
        txPowerLevel = null;
        rssi = null;
        passwordChangedFlag = null;
        batteryLevel = null;
        batteryCharging = null;
        skylabConnectedFlag = null;
        signalStrength = null;
        cameraType = null;
    }

    /**
     * Stores the arguments as given, without checks; build() validates each of them before calling
     * this constructor.
     */
    private WirelessCameraDetails(
            String ssid,
            String password,
            String ipAddress,
            String firmwareVersion,
            String serialNumber,
            Boolean firstTimeSetupFlag,
            Integer txPowerLevel,
            Integer rssi,
            Boolean passwordChangedFlag,
            Integer batteryLevel,
            Boolean batteryCharging,
            Boolean skylabConnectedFlag,
            SignalStrength signalStrength,
            CameraType cameraType) {
        this.ssid = ssid;
        this.password = password;
        this.ipAddress = ipAddress;
        this.firmwareVersion = firmwareVersion;
        this.serialNumber = serialNumber;
        this.firstTimeSetupFlag = firstTimeSetupFlag;
        this.txPowerLevel = txPowerLevel;
        this.rssi = rssi;
        this.passwordChangedFlag = passwordChangedFlag;
        this.batteryLevel = batteryLevel;
        this.batteryCharging = batteryCharging;
        this.skylabConnectedFlag = skylabConnectedFlag;
        this.signalStrength = signalStrength;
        this.cameraType = cameraType;
    }

    /**
     * Copies each field reference from parameters, so a null argument throws NullPointerException
     * at the first field access.
     */
    public WirelessCameraDetails( WirelessCameraDetails parameters ) {
        this.ssid = parameters.ssid;
        this.password = parameters.password;
        this.ipAddress = parameters.ipAddress;
        this.firmwareVersion = parameters.firmwareVersion;
        this.serialNumber = parameters.serialNumber;
        this.firstTimeSetupFlag = parameters.firstTimeSetupFlag;
        this.txPowerLevel = parameters.txPowerLevel;
        this.rssi = parameters.rssi;
        this.passwordChangedFlag = parameters.passwordChangedFlag;
        this.batteryLevel = parameters.batteryLevel;
        this.batteryCharging = parameters.batteryCharging;
        this.skylabConnectedFlag = parameters.skylabConnectedFlag;
        this.signalStrength = parameters.signalStrength;
        this.cameraType = parameters.cameraType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WirelessCameraDetails that = (WirelessCameraDetails) o;
        // password is compared with Objects.equals because build() lets it be null when
        // passwordChangedFlag is true; the other fields are dereferenced directly, relying on
        // build() having rejected null for each of them.
        return ssid.equals(that.ssid) &&
                Objects.equals(password, that.password) &&
                ipAddress.equals(that.ipAddress) &&
                firmwareVersion.equals(that.firmwareVersion) &&
                serialNumber.equals(that.serialNumber) &&
                firstTimeSetupFlag.equals(that.firstTimeSetupFlag) &&
                txPowerLevel.equals(that.txPowerLevel) &&
                rssi.equals(that.rssi) &&
                passwordChangedFlag.equals(that.passwordChangedFlag) &&
                batteryLevel.equals(that.batteryLevel) &&
            batteryCharging.equals(that.batteryCharging) &&
                skylabConnectedFlag.equals(that.skylabConnectedFlag) &&
                signalStrength.equals(that.signalStrength) &&
                cameraType.equals(that.cameraType);
    }

    @Override
    public int hashCode() {
        // Objects.hash covers the same fourteen fields as equals, so equal instances hash alike,
        // and it accepts null values such as an absent password.
        return Objects.hash(ssid, password, ipAddress, firmwareVersion, serialNumber, firstTimeSetupFlag, txPowerLevel, rssi, passwordChangedFlag, batteryLevel, batteryCharging, skylabConnectedFlag, signalStrength, cameraType);
    }

    @Override
    public String toString() {
        // calculatedDistance is not a field: each call unboxes rssi and txPowerLevel and
        // recomputes the value through SignalStrengthHelper, so the text holds a figure derived by
        // native code at call time. The password is printed as stored.
        return "WirelessCameraDetails{" +
                "ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", firstTimeSetupFlag=" + firstTimeSetupFlag +
                ", txPowerLevel=" + txPowerLevel +
                ", rssi=" + rssi +
                ", passwordChangedFlag=" + passwordChangedFlag +
                ", batteryLevel=" + batteryLevel +
                ", batteryCharging=" + batteryCharging +
                ", skylabConnectedFlag=" + skylabConnectedFlag +
                ", signalStrength=" + signalStrength +
                ", calculatedDistance=" + SignalStrengthHelper.calculateApproximateDistance(rssi, txPowerLevel) +
                ", cameraType=" + cameraType +
                '}';
    }

    /**
     * Collects values one setter at a time; each setter returns this so calls can be chained, and
     * nothing is checked until build() or isComplete() runs.
     */
    public static class Builder {
        private String ssid;
        private String password;
        private String ipAddress;
        private String firmwareVersion;
        private String serialNumber;
        private Boolean firstTimeSetupFlag;
        private Integer txPowerLevel;
        private Integer rssi;
        private Boolean passwordChangedFlag;
        private Integer batteryLevel;
        private Boolean batteryCharging;
        private Boolean skylabConnectedFlag;
        private SignalStrength signalStrength;
        private CameraType cameraType;

        /**
         * Starts with every field null, which both build() and isComplete() treat as unset.
         */
        public Builder() {
            ssid = null;
            password = null;
            ipAddress = null;
            firmwareVersion = null;
            serialNumber = null;
            firstTimeSetupFlag = null;
            txPowerLevel = null;
            rssi = null;
            passwordChangedFlag = null;
            batteryLevel = null;
            batteryCharging = null;
            skylabConnectedFlag = null;
            signalStrength = null;
            cameraType = null;
        }

        /**
         * Accepts null or empty strings; the rule against both is applied only later, in build()
         * and isComplete().
         */
        public Builder ssid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder ipAddress(String ipAddress) {
            this.ipAddress =  ipAddress;
            return this;
        }

        public Builder firmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
            return this;
        }

        public Builder serialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * Takes a primitive and autoboxes it, so once set the field can change value but can never
         * return to null; the same holds for the other int and boolean setters.
         */
        public Builder firstTimeSetupFlag(boolean firstTimeSetupFlag) {
            this.firstTimeSetupFlag = firstTimeSetupFlag;
            return this;
        }

        public Builder txPowerLevel(int txPowerLevel) {
            this.txPowerLevel = txPowerLevel;
            return this;
        }

        public Builder rssi(int rssi) {
            this.rssi = rssi;
            return this;
        }

        public Builder passwordChangedFlag(boolean passwordChangedFlag) {
            this.passwordChangedFlag = passwordChangedFlag;
            return this;
        }

        public Builder batteryLevel(int batteryLevel) {
            this.batteryLevel = batteryLevel;
            return this;
        }

        public Builder batteryCharging(boolean batteryCharging) {
            this.batteryCharging = batteryCharging;
            return this;
        }

        public Builder skylabConnectedFlag(boolean skylabConnectedFlag) {
            this.skylabConnectedFlag = skylabConnectedFlag;
            return this;
        }

        public Builder signalStrength(SignalStrength signalStrength) {
            this.signalStrength = signalStrength;
            return this;
        }

        public Builder cameraType(CameraType cameraType) {
            this.cameraType = cameraType;
            return this;
        }

        /**
         * Returns the rssi gathered so far, which is null until rssi(int) has been called.
         */
        public Integer getRssi() {
            return rssi;
        }

        /**
         * Validates in a fixed order and throws IllegalStateException naming the first field that
         * fails. For example, a builder whose ssid was set to an empty string stops at the first
         * check with "ssid field is not allowed to be empty". An instance is constructed only when
         * every check passes.
         */
        public WirelessCameraDetails build() {

            throwIfNull("ssid", this.ssid);
            throwIfNull("ipAddress", this.ipAddress);
            throwIfNull("firmwareVersion", this.firmwareVersion);
            throwIfNull("serialNumber", this.serialNumber);
            throwIfNull("firstTimeSetupFlag", this.firstTimeSetupFlag);
            throwIfNull("txPowerLevel", this.txPowerLevel);
            throwIfNull("rssi", this.rssi);
            // This check must stay ahead of the password test below, which unboxes
            // passwordChangedFlag; a null flag would otherwise surface as a NullPointerException
            // instead of this method's IllegalStateException.
            throwIfNull("passwordChangedFlag", this.passwordChangedFlag);
            throwIfNull("batteryLevel", this.batteryLevel);
            throwIfNull("batteryCharging", this.batteryCharging);

            // a password is only required while it has not been changed
            if (!this.passwordChangedFlag) {
                // Example: passwordChangedFlag false with password null throws "password field is
                // not allowed to be null"; with the flag true, a null or empty password passes and
                // is stored as it is.
                throwIfNull("password", this.password);
            }

            throwIfNull("skylabConnectedFlag", this.skylabConnectedFlag);
            throwIfNull("signalStrength", this.signalStrength);
            throwIfNull("cameraType", this.cameraType);

            return new WirelessCameraDetails(this.ssid,
                                             this.password,
                                             this.ipAddress,
                                             this.firmwareVersion,
                                             this.serialNumber,
                                             this.firstTimeSetupFlag,
                                             this.txPowerLevel,
                                             this.rssi,
                                             this.passwordChangedFlag,
                                             this.batteryLevel,
                                             this.batteryCharging,
                                             this.skylabConnectedFlag,
                                             this.signalStrength,
                                             this.cameraType);
        }

        @SuppressWarnings("SameParameterValue")
        private static void throwIfNull(String fieldName, Object value) {
            if (value == null) {
                throw new IllegalStateException(fieldName + " field is not allowed to be null");
            }
            if (value instanceof String && ((String)value).isEmpty() ) {
                throw new IllegalStateException(fieldName + " field is not allowed to be empty");
            }
        }

        /**
         * Mirrors the rules in build() but reports failure as false instead of throwing, so
         * callers can test a builder before building it. Example: with every other field set,
         * passwordChangedFlag false and password empty gives false here, while build() would throw
         * for password.
         */
        public boolean isComplete() {
            if (ssid == null || ssid.isEmpty()) return false;
            if (ipAddress == null || ipAddress.isEmpty()) return false;
            if (firmwareVersion == null || firmwareVersion.isEmpty()) return false;
            if (serialNumber == null || serialNumber.isEmpty()) return false;
            if (firstTimeSetupFlag == null) return false;
            if (txPowerLevel == null) return false;
            if (rssi == null) return false;
            if (passwordChangedFlag == null) return false;
            if (batteryLevel == null) return false;
            if (batteryCharging == null) return false;
            if (skylabConnectedFlag == null) return false;
            if (signalStrength == null) return false;
            if (cameraType == null) return false;
            // Reaching this line means passwordChangedFlag is non-null, so unboxing it cannot
            // fail; a true flag makes the password optional, otherwise it must be non-null and
            // non-empty.
            return this.passwordChangedFlag || (password != null && !password.isEmpty());
        }

    }
}
