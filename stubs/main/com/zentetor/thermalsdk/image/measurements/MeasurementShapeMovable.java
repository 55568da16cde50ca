package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public abstract class MeasurementShapeMovable extends MeasurementShape {
    public abstract void moveTo(Point point) throws MeasurementException, IllegalArgumentException;

    public abstract void offset(int dx, int dy) throws MeasurementException, IllegalArgumentException;
}
