package com.zentetor.thermalsdk.image.measurements;

// Stand-in for a type the thermal SDK sources reference but the repository lacks (see shared/reference/sdk.md §1.4).
public class MeasurementReference extends MeasurementShape {
    @Override
    protected MeasurementType getType() {
        return null;
    }
}
