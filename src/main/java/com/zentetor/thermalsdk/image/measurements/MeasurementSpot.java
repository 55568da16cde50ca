package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * Represents a measurement shape that registers a spot in a thermal image.
 */
public class MeasurementSpot extends MeasurementShapeMovable {
    /**
     * Constructor
     */
    private MeasurementSpot() {
    }


    /**
     * Gets the type of measurement shape that an inheriting class represent.
     *
     * @return The type of the measurement shape being represented.
     */
    @Override
    protected MeasurementShape.MeasurementType getType() {
        return MeasurementType.SPOT;
    }

    /**
     * Moves the spot to a new position in the thermal image.
     *
     * @param point The point. Must fall inside the image bounds.
     * @throws MeasurementException There was an issues performing the specified measurement operation.
     * @throws IllegalArgumentException Invalid arguments.
     */
    @Override
    public void moveTo(Point point) throws MeasurementException, IllegalArgumentException {
        // An invalidated spot, such as one removed from its collection, is rejected here before
        // its identity reaches native code.
        checkValid();
        moveToNative(mIdentity, point.x, point.y);
    }

    /**
     * Offsets the spot with an offset of the two specified axes.
     *
     * @param offsetX The x-axis offset.
     * @param offsetY The y-axis offset.
     * @throws MeasurementException There was an issues performing the specified measurement operation.
     * @throws IllegalArgumentException Invalid arguments.
     */
    @Override
    public void offset(int offsetX, int offsetY) throws MeasurementException, IllegalArgumentException {
        // Offsetting is relative to the current native position. For example, a spot at (10, 20)
        // offset by (-3, 5) moves to (7, 25). The sums are plain int additions and are not
        // range-checked here.
        Point p = getPosition();
        // Without a known starting point no target can be computed, so this throws instead of
        // moving from an assumed origin.
        if (p == null) throw new MeasurementException("Unable to determine initial position to offset from.");
        moveTo(new Point(p.x + offsetX, p.y + offsetY));
    }

    /**
     * Gets the ThermalValue value of the measurement spot.
     *
     * @return The thermal value at the location.
     */
    public ThermalValue getValue() {
        return getThermalValueNative(mIdentity);
    }

    /**
     * Gets the position of the shape
     *
     * @return A Point representing the position of the shape
     */
    public Point getPosition() {
        return getPositionNative(mIdentity);
    }

    /* Native interface underneath */
    private native void moveToNative(Guid identity, int x, int y);
    private native Point getPositionNative(Guid identity);
    private native ThermalValue getThermalValueNative(Guid identity);

    /**
     * Gets a String representation of the measurement shape.
     *
     * @return A string representation of the measurement shape.
     */
    @Override
    public String toString() {
        Point p = getPosition();
        // A missing position is printed as -1 for both coordinates instead of failing.
        return "MeasurementSpot [x=" + (p != null ? p.x : -1) + ", y=" + (p != null ? p.y : -1) + ", Value=" + getValue() + "]";
    }
    
}
