package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The measurement collection represents the collection of measurements that currently exist on an image.
 */
public class MeasurementShapeCollection {
    /** The thermal image */
    private ThermalImage mThermalImage;

    /**
     * Constructor
     */
    private MeasurementShapeCollection() {
    }

    /**
     * Adds a new spot measurement.
     *
     * @param x The spot measurement x position.
     * @param y The spot measurement y position.
     * @throws IllegalArgumentException invalid argument.
     */
    public void addSpot(int x, int y) throws IllegalArgumentException {
        addMeasurementSpotNative(x, y);
    }

    /**
     * Adds a new rectangle measurement.
     *
     * @param x The rectangle measurement x position.
     * @param y The rectangle measurement y position.
     * @param width The rectangle width.
     * @param height The rectangle height.
     * @throws IllegalArgumentException invalid argument.
     */
    public void addRectangle(int x, int y, int width, int height)
            throws IllegalArgumentException {
        addMeasurementRectangleNative(x, y, width, height);
    }

    /**
     * Adds a new circle measurement.
     *
     * @param x The circle measurement x position.
     * @param y The circle measurement y position.
     * @param radius The circle radius.
     * @throws IllegalArgumentException invalid argument.
     */
    public void addCircle(int x, int y, int radius)
            throws IllegalArgumentException {
        addMeasurementCircleNative(x, y, radius);
    }

    /**
     * Adds a new horizontal line measurement.
     *
     * @param y The line measurement y position.
     * @throws IllegalArgumentException invalid argument.
     */
    public void addHorizontalLine(int y) throws IllegalArgumentException {
        // Horizontal and vertical lines share one native call. The boolean selects the
        // orientation, and the single int is y for a horizontal line and x for a vertical one.
        addMeasurementLineNative(y, true);
    }

    /**
     * Adds a new vertical line measurement.
     *
     * @param x The line measurement x position.
     * @throws IllegalArgumentException invalid argument.
     */
    public void addVerticalLine(int x) throws IllegalArgumentException {
        // Here the int is the x position because the orientation flag is false.
        addMeasurementLineNative(x, false);
    }

    /**
     * Adds a new line measurement.
     *
     * @param posStart Start position.
     * @param posEnd End position.
     * @throws IllegalArgumentException invalid argument.
     */
    public void addLine(Point posStart, Point posEnd)
            throws IllegalArgumentException {
        // Both points are unpacked into plain ints, so a null start or end point throws
        // NullPointerException before the shape is added.
        addMeasurementObliqueLineNative(posStart.x, posStart.y,
                posEnd.x, posEnd.y);
    }

    /**
     * Adds a new delta measurement.
     *
     * @param member1       The first member of the delta measurement.
     * @param member1Value  Indicates whether to use the temperature delta or positives from the first member of the delta measurement.
     * @param member2       The second member of the delta measurement.
     * @param member2Value  Indicates whether to use the temperature delta or positives from the second member of the delta measurement.
     * @throws IllegalArgumentException invalid argument.
     */
    public void addDelta(MeasurementShape member1, DeltaMemberValueType member1Value, MeasurementShape member2, DeltaMemberValueType member2Value)
            throws IllegalArgumentException {
        // Each member is passed to native code as its identity plus the ordinal of its
        // MeasurementType. Reordering that enum therefore changes the values native code receives.
        // A null member throws NullPointerException before any native call.
        addDeltaNative(member1.mIdentity, member1.getType().ordinal(), member1Value,
                member2.mIdentity, member2.getType().ordinal(), member2Value);
    }

    /**
     * Adds a new reference temperature measurement.
     *
     * @param temperature The temperature value of the reference temperature.
     * @throws IllegalArgumentException invalid argument.
     */
    public void addReference(ThermalValue temperature)
            throws IllegalArgumentException {
        addReferenceNative(temperature);
    }

    /**
     * Gets a list of all spots in the image.
     *
     * @return A list of spot measurement shapes.
     */
    public List<MeasurementSpot> getSpots() {
        // The native array is copied into a new ArrayList, so callers may change the returned list
        // freely. An empty array gives an empty list.
        List<MeasurementSpot> measurementsList = new ArrayList<>();
        MeasurementSpot[] spots = getMeasurementSpotsNative();
        Collections.addAll(measurementsList, spots);
        return measurementsList;
    }

    /**
     * Gets a list of all lines in the image.
     *
     * @return A list of line measurement shapes.
     */
    public List<MeasurementLine> getLines() {
        List<MeasurementLine> measurementsList = new ArrayList<>();
        MeasurementLine[] lines = getMeasurementLinesNative();
        Collections.addAll(measurementsList, lines);
        return measurementsList;
    }

    /**
     * Gets a list of all rectangles in the image.
     *
     * @return A list of rectangle measurement shapes.
     */
    public List<MeasurementRectangle> getRectangles() {
        List<MeasurementRectangle> measurementsList = new ArrayList<>();
        MeasurementRectangle[] rects = getMeasurementRectanglesNative();
        Collections.addAll(measurementsList, rects);
        return measurementsList;
    }

    /**
     * Gets a list of all circles in the image.
     *
     * @return A list of circle measurement shapes.
     */
    public List<MeasurementCircle> getCircles() {
        List<MeasurementCircle> measurementsList = new ArrayList<>();
        MeasurementCircle[] circles = getMeasurementCirclesNative();
        Collections.addAll(measurementsList, circles);
        return measurementsList;
    }

    /**
     * Gets a list of all deltas in the image.
     *
     * @return A list of deltas measurement shapes.
     */
    public List<MeasurementDelta> getDeltas() {
        List<MeasurementDelta> measurementsList = new ArrayList<>();
        MeasurementDelta[] deltas = getMeasurementDeltasNative();
        Collections.addAll(measurementsList, deltas);
        return measurementsList;
    }

    /**
     * Gets a list of all references in the image.
     *
     * @return A list of references measurement shapes.
     */
    public List<MeasurementReference> getReferences() {
        List<MeasurementReference> measurementsList = new ArrayList<>();
        MeasurementReference[] refs = getMeasurementReferencesNative();
        Collections.addAll(measurementsList, refs);
        return measurementsList;
    }

    /**
     * Removes all measurements without requerying the sdk per element
     */
    public void clear() {
        //List here all types of measurements
        List<MeasurementShape> allMeasurements = new ArrayList<>();
        // All shapes are collected into one snapshot before any are removed. The loop then
        // iterates this Java list rather than querying native state while it changes.
        allMeasurements.addAll(getSpots());
        allMeasurements.addAll(getRectangles());
        allMeasurements.addAll(getLines());
        allMeasurements.addAll(getCircles());
        allMeasurements.addAll(getDeltas());
        allMeasurements.addAll(getReferences());

        //Remove all from the list
        for (MeasurementShape element : allMeasurements) {
            // Each removal also invalidates the Java object, so any shape reference a caller still
            // holds becomes unusable after clear.
            remove(element);
        }
    }

    /**
     * Checks if the specific measurement shapes is present in this collection.
     *
     * @param measurement The measurement shape instance.
     * @return True if the measurement shapes exists, otherwise false.
     */
    public boolean contains(MeasurementShape measurement) {
        // Presence is decided by identity and type ordinal, not by Java object equality. A
        // different instance with the same identity and type counts as present.
        return containsNative(measurement.getIdentity(), measurement.getType().ordinal());
    }

    /**
     * Removes a specific shape from the shape collection.
     *
     * @param measurement The shape to remove.
     */
    public void remove(MeasurementShape measurement) {
        // The shape is removed natively first and invalidated afterwards. If the native call
        // throws, the object is left valid.
        removeShapeNative(measurement.getIdentity(), measurement.getType().ordinal());
        //Invalidates the removed measurement item to make it unusable
        measurement.invalidate();
    }

    /**
     * Gets a list of all shapes in the image.
     *
     * @return A list of measurement shapes.
     */
    public List<MeasurementShape> getItems() {
        // Shapes are listed by type in a fixed order: spots, rectangles, lines, circles, deltas,
        // then references. Each call builds a new list, so changing it does not change the
        // collection.
        List<MeasurementShape> measurementsList = new ArrayList<>();
        measurementsList.addAll(getSpots());
        measurementsList.addAll(getRectangles());
        measurementsList.addAll(getLines());
        measurementsList.addAll(getCircles());
        measurementsList.addAll(getDeltas());
        measurementsList.addAll(getReferences());
        return measurementsList;
    }

    /**
     * Gets the number of shapes present in the collection.
     *
     * @return The number of shapes.
     */
    public int size() {
        // The count comes straight from native code without building the lists that getItems
        // creates.
        return sizeNative();
    }

    /* Native interface underneath */
    private native void addDeltaNative(Guid firstItemIdentity, int firstItemType, DeltaMemberValueType firstItemTemperatureType, Guid secondItemIdentity, int secondItemType, DeltaMemberValueType secondItemTemperatureType);
    private native void addMeasurementCircleNative(int x, int y, int yCircleRadius);
    private native void addMeasurementLineNative(int lineParam, boolean isHorizontal);
    private native void addMeasurementObliqueLineNative(int startX, int startY, int endX, int endY);
    private native void addMeasurementRectangleNative(int x, int y, int width, int height);
    private native void addMeasurementSpotNative(int x, int y);
    private native void addReferenceNative(ThermalValue referenceValue);
    private native boolean containsNative(Guid identity, int type);
    private native MeasurementCircle[] getMeasurementCirclesNative();
    private native MeasurementDelta[] getMeasurementDeltasNative();
    private native MeasurementLine[] getMeasurementLinesNative();
    private native MeasurementRectangle[] getMeasurementRectanglesNative();
    private native MeasurementReference[] getMeasurementReferencesNative();
    private native MeasurementSpot[] getMeasurementSpotsNative();
    private native void removeShapeNative(Guid identity, int type);
    private native int sizeNative();
}
