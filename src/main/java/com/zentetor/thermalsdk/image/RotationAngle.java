/*
 * Maps degree counts to four quarter-turn rotation constants plus one constant for every other
 * value.
 */
package com.zentetor.thermalsdk.image;

/**
 * A set of Rotation angles.
 */
public enum RotationAngle {
    /**
     * 0 degrees rotation.
     */
    ROTATION_ANGLE_0_DEGREES(0),
    /**
     * 90 degrees rotation.
     */
    ROTATION_ANGLE_90_DEGREES(90),
    /**
     * 180 degrees rotation.
     */
    ROTATION_ANGLE_180_DEGREES(180),
    /**
     * 270 degrees rotation.
     */
    ROTATION_ANGLE_270_DEGREES(270),
    /**
     * Unsupported or unknown rotation.
     */
    ROTATION_ANGLE_UNSUPPORTED(-361);

    /**
     * Degrees passed to each constant, -361 for the unsupported case.
     */
    private final int rotationValue;

    RotationAngle(int num) {
        this.rotationValue = num;
    }

    /**
     * Matches exact degree values only, without normalising: 90 gives ROTATION_ANGLE_90_DEGREES,
     * while 360, -90 or 45 all give ROTATION_ANGLE_UNSUPPORTED.
     */
    static RotationAngle getValue(int otherValue) {
        switch (otherValue) {
            case 0:
                return ROTATION_ANGLE_0_DEGREES;
            case 90:
                return ROTATION_ANGLE_90_DEGREES;
            case 180:
                return ROTATION_ANGLE_180_DEGREES;
            case 270:
                return ROTATION_ANGLE_270_DEGREES;
            default:
                return ROTATION_ANGLE_UNSUPPORTED;
        }
    }
}
