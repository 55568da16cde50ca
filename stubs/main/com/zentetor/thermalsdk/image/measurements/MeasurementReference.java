package com.zentetor.thermalsdk.image.measurements;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public class MeasurementReference extends MeasurementShape {
    @Override
    protected MeasurementType getType() {
        return null;
    }
}
