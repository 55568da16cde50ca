package com.zentetor.thermalsdk.image.measurements;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public abstract class MeasurementShape {
    protected Guid mIdentity;
    private boolean valid = true;

    protected abstract MeasurementType getType();

    void checkValid() {
        if (!valid) {
            throw new IllegalStateException("Measurement shape has been removed");
        }
    }

    public Guid getIdentity() {
        return mIdentity;
    }

    void invalidate() {
        valid = false;
    }

    public enum MeasurementType {
        SPOT,
        RECTANGLE,
        CIRCLE,
        LINE,
        DELTA
    }
}
