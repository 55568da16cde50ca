package com.zentetor.thermalsdk.image;

import java.io.Closeable;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface Colorizer extends Closeable {
    void update();
    ImageBuffer getImage();
    ImageBuffer getScaleImage();
    boolean isAutoScale();
    void setAutoScale(boolean autoScale);
    ThermalValue getScaleRangeMin();
    ThermalValue getScaleRangeMax();
    boolean isRenderScale();
    void setRenderScale(boolean renderScale);
    Rectangle getRegionOfInterest();
    void setRegionOfInterest(Rectangle regionOfInterest);
    @Override
    void close();
}
