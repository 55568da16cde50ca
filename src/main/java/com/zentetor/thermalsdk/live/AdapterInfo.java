package com.zentetor.thermalsdk.live;

import java.util.Objects;

/**
 * No field is ever null: both constructors and the Builder turn null into "".
 */
public final class AdapterInfo implements Cloneable {

    /**
     * The Name of the adapter
     */
    public final String name;

    /**
     * Whether it is a wireless adapter
     */
    public final boolean isWireless;

    /**
     * The MAC address
     */
    public final String macAddress;

    /**
     * The current IP address
     */
    public final String ipAddress;

    /**
     * The subnet mask of the current address
     */
    public final String mask;

    /**
     * Gives an all-empty, non-wireless adapter.
     */
    AdapterInfo() {
        name = "";
        isWireless = false;
        macAddress = "";
        ipAddress = "";
        mask = "";
    }


    /**
     * Each string argument is normalised here, so callers may pass null.
     */
    AdapterInfo(String name, boolean isWireless, String macAddress, String ipAddress, String mask) {
        this.name = setNullToEmpty(name);
        this.isWireless = isWireless;
        this.macAddress = setNullToEmpty(macAddress);
        this.ipAddress = setNullToEmpty(ipAddress);
        this.mask = setNullToEmpty(mask);
    }

    private static String setNullToEmpty(String name) {
        return name != null ? name : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // An exact class match is used. The class is final, so this is equivalent to instanceof.
        if (o == null || getClass() != o.getClass())
            return false;

        AdapterInfo that = (AdapterInfo) o;

        return isWireless == that.isWireless &&
                Objects.equals(name, that.name) &&
                Objects.equals(macAddress, that.macAddress) &&
                Objects.equals(ipAddress, that.ipAddress) &&
                Objects.equals(mask, that.mask);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, which keeps equal instances at equal
        // hashes.
        return Objects.hash(name, isWireless, macAddress, ipAddress, mask);
    }

    @Override
    public String toString() {
        return "AdapterInfo{" +
                "name='" + name + '\'' +
                ", isWireless=" + isWireless +
                ", macAddress='" + macAddress + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", mask='" + mask + '\'' +
                '}';
    }

    /**
     * Builder class for building an AdapterInfo instance
     */
    public static final class Builder {
        /**
         * Unset fields stay null or false until build, which maps null strings to "".
         */
        private String name;
        private boolean isWireless;
        private String macAddress;
        private String ipAddress;
        private String mask;

        /**
         * Sets the name of the adapter.
         *
         * @param name of the adapter
         * @return Builder
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Sets the flag denoting whether the adapter is wireless
         *
         * @param isWireless is wireless
         * @return Builder
         */
        public Builder isWireless(boolean isWireless) {
            this.isWireless = isWireless;
            return this;
        }

        /**
         * Sets the MAC address
         *
         * @param macAddress of the adapter
         * @return Builder
         */
        public Builder macAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        /**
         * Sets the IP address
         *
         * @param ipAddress of the adapter
         * @return Builder
         */
        public Builder ipAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        /**
         * Sets the mask
         *
         * @param subnetMask of the adapter
         * @return Builder
         */
        public Builder mask(String subnetMask) {
            this.mask = subnetMask;
            return this;
        }

        /**
         * Each call creates a new instance, so the Builder can be reused or changed afterwards.
         */
        public AdapterInfo build() {
            return new AdapterInfo(
                    setNullToEmpty(name),
                    isWireless,
                    setNullToEmpty(macAddress),
                    setNullToEmpty(ipAddress),
                    setNullToEmpty(mask)
            );
        }
    }
}
