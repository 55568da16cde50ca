package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Information from the Compass measurement unit
 */
public final class CompassInformation {

    /**
     * Leaves all four values at 0, which lies inside every permitted range.
     */
    private CompassInformation() {
    }

    /**
     * Construct CompassInformation with initialized values.
     * @param degrees The direction of the camera in the horizontal plane. 0-359 degrees.
     * @param pitch The tilt angle of the camera relative to the horizon. -90 +90 degrees,
     *              Where 0 is a horizontal pointing camera. E.g. -90 is straight down, and 90 is straight up relative to the camera.
     * @param roll The degree of roll relative to the direction of the camera, e.g. if you turn the camera upside down
     *             making the camera roll 180 degrees, the rollDegrees will be -180 or 180. -180 +180 degrees.
     * @param tilt The tilt rotation for roll to have a 0 reference point. 0-360 degrees.
     */
    public CompassInformation(int degrees, int pitch, int roll, int tilt) {
        // All bounds are inclusive. degrees stops at 359 while tilt allows 360, so degrees 360 is
        // rejected but tilt 360 is accepted.
        if (degrees < 0 || degrees > 359)
            throw new IllegalArgumentException("Incorrect degrees parameter: " + degrees + " - it has to be in range of [0, 359]");
        if (pitch < -90 || pitch > 90)
            throw new IllegalArgumentException("Incorrect pitch parameter: " + pitch + " - it has to be in range of [-90, 90]");
        if (roll < -180 || roll > 180)
            throw new IllegalArgumentException("Incorrect roll parameter: " + roll + " - it has to be in range of [-180, 180]");
        if (tilt < 0 || tilt > 360)
            throw new IllegalArgumentException("Incorrect tilt parameter: " + tilt + " - it has to be in range of [0, 360]");

        // Fields are assigned only after all four checks pass, so an invalid argument creates no
        // object.
        this.degrees = degrees;
        this.pitch = pitch;
        this.roll = roll;
        this.tilt = tilt;
    }

    private int degrees;
    private int pitch;
    private int roll;
    private int tilt;

    /**
     * The direction of the camera in the horizontal plane.
     *
     * @return degrees The compass degrees in the horizontal plane
     */
    public int getDegrees() {
        return degrees;
    }

    public void setDegrees(int degrees) {
        // Each setter repeats the constructor's range check. A rejected value throws and leaves
        // the old value in place.
        if (degrees < 0 || degrees > 359)
            throw new IllegalArgumentException("Incorrect degrees parameter: " + degrees + " - it has to be in range of [0, 359]");

        this.degrees = degrees;
    }

    /**
     * The tilt angle of the camera relative to the horizon.
     * @return degrees Between -90 and +90 degrees,
     *              Where 0 is a horizontal pointing camera. E.g. -90 is straight down, and 90 is straight up relative to the camera.
     */
    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        if (pitch < -90 || pitch > 90)
            throw new IllegalArgumentException("Incorrect pitch parameter: " + pitch + " - it has to be in range of [-90, 90]");

        this.pitch = pitch;
    }

    /**
     * Roll degrees relative to the direction of the camera.
     *
     * E.g. a rollDegrees = 180 means the camera is turned upside down.
     *
     * @return degrees between -180 and +180
     */
    public int getRoll() {
        return roll;
    }

    public void setRoll(int roll) {
        if (roll < -180 || roll > 180)
            throw new IllegalArgumentException("Incorrect roll parameter: " + roll + " - it has to be in range of [-180, 180]");

        this.roll = roll;
    }

    /**
     * The tilt rotation for roll to have a 0 reference point.
     *
     * @return degrees between 0 and 360 degrees.
     */
    public int getTilt() {
        return tilt;
    }

    public void setTilt(int tilt) {
        if (tilt < 0 || tilt > 360)
            throw new IllegalArgumentException("Incorrect tilt parameter: " + tilt + " - it has to be in range of [0, 360]");

        this.tilt = tilt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CompassInformation that = (CompassInformation) o;
        // Compares the raw values, so roll -180 and roll 180 are unequal even though both describe
        // an upside-down camera.
        return degrees == that.degrees &&
                pitch == that.pitch &&
                roll == that.roll &&
                tilt == that.tilt;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares.
        return Objects.hash(degrees, pitch, roll, tilt);
    }

    @Override
    public String toString() {
        return "CompassInformation{" +
                "degrees=" + degrees +
                ", pitch=" + pitch +
                ", roll=" + roll +
                ", tilt=" + tilt +
                '}';
    }
}
