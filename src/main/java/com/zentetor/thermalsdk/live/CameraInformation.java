/*
 * CameraInformation holds a fixed set of thirteen camera descriptor values: strings for identity,
 * versions and hardware, and an int width and height. Callers normally create it through the
 * nested Builder, whose build() checks that name is set and then hands every collected value to
 * the package-private constructor. equals, hashCode and toString all cover the same thirteen
 * fields, so two instances with matching values are interchangeable as map keys. determineF1Type
 * passes only serialNumber and article to a static native method and returns its result.
 */
package com.zentetor.thermalsdk.live;

import com.zentetor.thermalsdk.image.FlirOneType;

import java.util.Objects;

/**
 * CameraInformation data class. Don't instanciate this class directly!
 *
 */
public final class CameraInformation implements Cloneable {

    //region Variables
    public final String name;
    public final String displayName;
    public final String description;
    public final String serialNumber;
    public final String osImageKitName;
    public final String swCombinationVersion;
    public final String confKitName;
    public final String article;
    public final String date;
    /**
     * Width and height are plain ints, so they are 0 whenever the Builder never set them; no range
     * check is applied anywhere in this class.
     */
    public final int width;
    public final int height;
    public final String firmwareRevision;
    public final String hwType;
    //endregion
    //region Static methods

    private static void throwIfNull(String var_name, Object object) {
        // This throws IllegalStateException rather than NullPointerException; for the name field
        // the message reads "name object is not allowed to be null".
        if (object == null) {
            throw new IllegalStateException(var_name + " object is not allowed to be null");
        }
    }


    //endregion

    //region Objects methods overrides

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the class is final, the getClass comparison accepts only CameraInformation
        // itself, and it rejects null before the cast below.
        if (o == null || getClass() != o.getClass()) return false;
        CameraInformation that = (CameraInformation) o;
        // The int fields are compared first because that is cheap; Objects.equals treats two null
        // strings as equal, so partially filled instances still compare correctly.
        return width == that.width &&
                height == that.height &&
                Objects.equals(name, that.name) &&
                Objects.equals(displayName, that.displayName) &&
                Objects.equals(description, that.description) &&
                Objects.equals(serialNumber, that.serialNumber) &&
                Objects.equals(osImageKitName, that.osImageKitName) &&
                Objects.equals(swCombinationVersion, that.swCombinationVersion) &&
                Objects.equals(confKitName, that.confKitName) &&
                Objects.equals(article, that.article) &&
                Objects.equals(date, that.date) &&
                Objects.equals(firmwareRevision, that.firmwareRevision) &&
                Objects.equals(hwType, that.hwType);
    }

    @Override
    public int hashCode() {
        // This hashes the same thirteen fields that equals compares, boxing width and height, so
        // equal objects always produce equal hash codes.
        return Objects.hash(name, displayName, description, serialNumber, osImageKitName,
                swCombinationVersion, confKitName, article, date, width, height, firmwareRevision, hwType);
    }

    @Override
    public String toString() {
        // String fields appear in single quotes except firmwareRevision and hwType; a null field
        // is printed as the text null.
        return "CameraInformation{" +
                "name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", description='" + description + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", oSImagekitName='" + osImageKitName + '\'' +
                ", sWCombinationVersion='" + swCombinationVersion + '\'' +
                ", confKitName='" + confKitName + '\'' +
                ", article='" + article + '\'' +
                ", date='" + date + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", firmwareRevision=" + firmwareRevision +
                ", hwType=" + hwType +
                '}';
    }


    //endregion

    //region Methods

    /**
     * Determines the F1 type based on the serial number and article.
     */
    public FlirOneType determineF1Type() {
        // Either argument may be null, for example on an instance built with only a name, because
        // the Builder checks nothing but name.
        return nativeDetermineF1Type(serialNumber, article);
    }

    //endregion

    //region Constructors
    CameraInformation(String name, String displayName, String description, String serialNumber, String osImageKitName, String swCombinationVersion, String confKitName, String article, String date, int width, int height, String firmwareRevision, String hwType) {
        // The constructor stores each argument exactly as given, with no checks; outside code
        // reaches it through Builder.build.
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.serialNumber = serialNumber;
        this.osImageKitName = osImageKitName;
        this.swCombinationVersion = swCombinationVersion;
        this.confKitName = confKitName;
        this.article = article;
        this.date = date;
        this.width = width;
        this.height = height;
        this.firmwareRevision = firmwareRevision;
        this.hwType = hwType;
    }

    /**
     * Every string here is null and both sizes are 0, so an instance made this way has a null
     * name, which the Builder would refuse.
     */
    CameraInformation() {
        this.name = null;
        this.displayName = null;
        this.description = null;
        this.serialNumber = null;
        this.osImageKitName = null;
        this.swCombinationVersion = null;
        this.confKitName = null;
        this.article = null;
        this.date = null;
        this.width = 0;
        this.height = 0;
        this.firmwareRevision = null;
        this.hwType = null;
    }
    //endregion

    //region Builder

    public static class Builder {
        //region Variables
        private String name;
        /**
         * Builder fields start as null or 0 and keep those values until a setter is called.
         */
        private String displayName;
        private String description;
        private String serialNumber;
        private String osImageKitName;
        private String swCombinationVersion;
        private String confKitName;
        private String article;
        private String date;
        private int width;
        private int height;
        private String firmwareRevision;
        private String hwType;
        //endregion

        //region Setters

        public Builder name(String name) {
            // Each setter returns the same Builder so calls can be chained; setting a field twice
            // keeps only the last value.
            this.name = name;
            return this;
        }

        public Builder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder serialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder osImageKitName(String osImageKitName) {
            this.osImageKitName = osImageKitName;
            return this;
        }

        public Builder swCombinationVersion(String swCombinationVersion) {
            this.swCombinationVersion = swCombinationVersion;
            return this;
        }

        public Builder confKitName(String confKitName) {
            this.confKitName = confKitName;
            return this;
        }

        public Builder article(String article) {
            this.article = article;
            return this;
        }

        public Builder date(String date) {
            this.date = date;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder firmwareRevision(String firmwareRevision) {
            this.firmwareRevision = firmwareRevision;
            return this;
        }

        public Builder hwType(String hwType) {
            this.hwType = hwType;
            return this;
        }
        //endregion

        //region Build

        public CameraInformation build() {
            // name is the only required field. For example, new Builder().width(640).build()
            // throws here before any object is created.
            throwIfNull("name", name);
            // Each build() call creates a new instance from the Builder's current values, so one
            // Builder can produce several instances that differ only in the fields changed between
            // calls.
            return new CameraInformation(name, displayName, description, serialNumber, osImageKitName, swCombinationVersion, confKitName, article, date, width, height, firmwareRevision, hwType);
        }

        //endregion

    }
    //endregion

    //region Native methods

    private static native FlirOneType nativeDetermineF1Type(String serialNumber, String article);
    //endregion
}
