package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface MeasurementMarker {
    Point getMinMarkerPosition();
    boolean getMinMarker();
    void setMinMarker(boolean enabled) throws MeasurementException;
    Point getMaxMarkerPosition();
    boolean getMaxMarker();
    void setMaxMarker(boolean enabled) throws MeasurementException;
    ThermalValue getAvgValue();
    ThermalValue getMinValue();
    ThermalValue getMaxValue();
    boolean getAvgCalc();
    void setAvgCalc(boolean enabled) throws MeasurementException;
    boolean getMinCalc();
    void setMinCalc(boolean enabled) throws MeasurementException;
    boolean getMaxCalc();
    void setMaxCalc(boolean enabled) throws MeasurementException;
    AreaDimensions getAreaDimensions();
    boolean getAreaCalc();
    void setAreaCalc(boolean enabled);
}
