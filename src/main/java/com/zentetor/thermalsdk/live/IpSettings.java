package com.zentetor.thermalsdk.live;

import java.util.Objects;

/**
 * Data class for storing IP related information.
 *
 */
public final class IpSettings implements Cloneable {

    /**
     * Host name of the target.
     */
    public final String hostTarget;
    /**
     * IP-address of the target.
     */
    public final String ipAddress;

    /**
     * Mac-address of the target.
     */
    public final String macAddress;
    /**
     * Default gateway address.
     */
    public final String defaultGateway;
    /**
     * Subnet mask of the current IP-address.
     */
    public final String subnetMask;
    /**
     * Flag indicating if the DHCP mode is enabled.
     */
    public final boolean isDhcpEnabled;

    /**
     * Information about adapter for the interface.
     */
    public final AdapterInfo adapterInfo;
    /**
     * Flag indicating if the settings are valid.
     */
    public final boolean isValid;

    /**
     * Empty-String instead of a null reference
     * @param aString String
     * @return either the input String or an empty one if the input was null
     */
    @SuppressWarnings({"ConstantConditions", "CanBeFinal"})
    private static String setNullToEmpty(String aString) {
        // Used only by Builder.build() so that every String field of a built instance is non-null.
        // adapterInfo gets no such treatment.
        return aString == null ? "" : aString;
    }

    /**
     * Default state: all strings empty, both flags false, and a fresh AdapterInfo, so none of the
     * fields is null.
     */
    IpSettings() {
        hostTarget = "";
        ipAddress = "";
        macAddress = "";
        defaultGateway = "";
        subnetMask = "";
        isDhcpEnabled = false;
        isValid = false;
        adapterInfo = new AdapterInfo();
    }
	
    /**
     * Stores the arguments as given, with no null checks. Null-to-empty mapping for the strings
     * happens in Builder.build(), not here.
     */
    IpSettings(final String hostTarget,
               final String ipAddress,
               final String macAddress,
               final String defaultGateway,
               final String subnetMask,
               final boolean isDhcpEnabled,
               final AdapterInfo adapterInfo,
               final boolean isValid) {
        this.hostTarget = hostTarget;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.defaultGateway = defaultGateway;
        this.subnetMask = subnetMask;
        this.isDhcpEnabled = isDhcpEnabled;
        this.adapterInfo = adapterInfo;
        this.isValid = isValid;
    }

    /**
     * Compares with getClass() rather than instanceof, so only exact IpSettings instances can be
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IpSettings that = (IpSettings) o;
        // Objects.equals is used for every reference field, so a null adapterInfo (possible
        // through the Builder) compares without throwing.
        return isDhcpEnabled == that.isDhcpEnabled &&
                isValid == that.isValid &&
                Objects.equals(hostTarget, that.hostTarget) &&
                Objects.equals(ipAddress, that.ipAddress) &&
                Objects.equals(macAddress, that.macAddress) &&
                Objects.equals(defaultGateway, that.defaultGateway) &&
                Objects.equals(subnetMask, that.subnetMask) &&
                Objects.equals(adapterInfo, that.adapterInfo);
    }

    /**
     * Must hash the same eight fields that equals() compares, or equal objects could land in
     * different hash buckets.
     */
    @Override
    public int hashCode() {
        return Objects.hash(hostTarget, ipAddress, macAddress, defaultGateway, subnetMask, isDhcpEnabled, adapterInfo, isValid);
    }

    @Override
    public String toString() {
        return "IpSettings{" +
                "hostTarget='" + hostTarget + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", defaultGateway='" + defaultGateway + '\'' +
                ", subnetMask='" + subnetMask + '\'' +
                ", isDhcpEnabled=" + isDhcpEnabled +
                ", adapterInfo=" + adapterInfo +
                ", isValid=" + isValid +
                '}';
    }

    /**
     * Builder
     */
    public static final class Builder {
        /**
         * These stay null until set, and build() turns the null strings into "". The booleans
         * default to false.
         */
        private String hostTarget;
        private String ipAddress;
        private String macAddress;
        private String defaultGateway;
        private String subnetMask;
        private boolean isDhcpEnabled;
        private boolean isValid;
        private AdapterInfo adapterInfo;

        /**
         * Sets default state, fields are empty string (for values that can be null) or false.
         */
        public Builder() {
        }

        /**
         * Set host name
         * @param hostTarget the host name to set the built {@code IpSettings} to have.
         * @return The modified {@code Builder} instance.
         */
        public Builder hostTarget(String hostTarget) {
            // Setters accept null and overwrite earlier values; the last call before build() wins.
            this.hostTarget = hostTarget;
            return this;
        }

        /**
         * Set IP-address
         * @param ipAddress the IP-address to set the built {@code IpSettings} to have.
         * @return The modified {@code Builder} instance.
         */
        public Builder ipAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        /**
         * Set mac-address to built {@code IpSettings} to have.
         * @param macAddress macAddress to built {@code IpSettings} to have.
         * @return The modified {@code Builder} instance.
         */
        public Builder macAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        /**
         * Set gateway address
         * @param defaultGateway the default gateway address to set the built {@code IpSettings} to have.
         * @return The modified {@code Builder} instance.
         */
        public Builder defaultGateway(String defaultGateway) {
            this.defaultGateway = defaultGateway;
            return this;
        }

        /**
         * Set subnet mask to built {@code IpSettings} to have.
         * @param subnetMask the subnet mask to set the built {@code IpSettings} to have.
         * @return The modified {@code Builder} instance.
         */
        public Builder subnetMask(String subnetMask) {
            this.subnetMask = subnetMask;
            return this;
        }

        /**
         * Use DHCP.
         * @param isDhcpEnabled the {@code true} if DHCP is to be used. {@code false} otherwise.
         * @return The modified {@code Builder} instance.
         */
        public Builder isDhcpEnabled(boolean isDhcpEnabled) {
            this.isDhcpEnabled = isDhcpEnabled;
            return this;
        }

        /**
         * Set is valid.
         * @param isValid the {@code true} if this is to be valid. {@code false} otherwise.
         * @return The modified {@code Builder} instance.
         */
        public Builder isValid(boolean isValid) {
            this.isValid = isValid;
            return this;
        }

        /**
         * Set adapter information.
         * @param adapterInfo the adapter information that the built {@code IpSettings} should have.
         * @return The modified {@code Builder} instance.
         */
        public Builder adapterInfo(AdapterInfo adapterInfo) {
            this.adapterInfo = adapterInfo;
            return this;
        }

        /**
         * Builds the {@code IpSettings} based on previous settings set with this instance. If no fields has been set, then default values are used.
         * @return A {@code IpSettings} instance.
         */
        public IpSettings build() {
            // Only the strings are normalised. If adapterInfo() was never called, the result holds
            // a null adapterInfo, unlike the no-arg constructor, which creates one.
            return new IpSettings(
                    setNullToEmpty(this.hostTarget),
                    setNullToEmpty(this.ipAddress),
                    setNullToEmpty(this.macAddress),
                    setNullToEmpty(this.defaultGateway),
                    setNullToEmpty(this.subnetMask),
                    this.isDhcpEnabled,
                    this.adapterInfo,
                    this.isValid);
        }

    }
}
