/*
 * Exposes one rectangular measurement whose bounds, spot markers, statistics and calculation flags
 * are held natively and reached through the inherited mIdentity. Width, height and position are
 * each derived from their own native Rectangle read, with -1 or null returned when that read
 * yields null. offset() shifts from the rectangle's x and y corner through moveTo(). moveTo(), the
 * size setters, and the marker and calculation setters call checkValid() first.
 */
package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.ThermalValue;

public class MeasurementRectangle extends MeasurementShapeMovable implements MeasurementMarker
{
    /**
     * Private, so code outside this class cannot create a rectangle with new.
     */
    private MeasurementRectangle() {}
    
    @Override
    protected MeasurementType getType() 
    {
        return MeasurementType.RECTANGLE;
    }

    @Override
    public void moveTo(Point point) throws MeasurementException, IllegalArgumentException
    {
        // Any exception from checkValid() is raised before the native move. A null point fails
        // with NullPointerException only after that check.
        checkValid();
        moveToNative(mIdentity, point.x, point.y); 
    }

    @Override
    public void offset(int offsetX, int offsetY) throws MeasurementException, IllegalArgumentException
    {
        // The anchor is getPosition(), the rectangle's x and y rather than its middle: x=10, y=20
        // with offset(5, 5) gives moveTo((15, 25)). A null rectangle read yields a null position
        // and the checked exception below.
        Point centerPoint = getPosition();
        
        if (centerPoint == null)
            throw new MeasurementException("Measurement was removed from the collection! Can't change it anymore.");
                
        moveTo(new Point(centerPoint.x + offsetX, centerPoint.y + offsetY));
    }
    
    public int getWidth() 
    { 
        // Returns -1 instead of throwing when the native rectangle is null, so callers must check
        // for it before using the width in arithmetic.
        Rectangle rectangle = getRectangleNative(mIdentity);
        return (rectangle != null) ? rectangle.width : -1;
    }
    
    public void setWidth(int width) throws MeasurementException, IllegalArgumentException
    {
        checkValid();
        setWidthNative(mIdentity, width);
    }

    public int getHeight() 
    { 
        // Same -1 convention as getWidth(), so callers must check for -1 before using the height.
        Rectangle rectangle = getRectangleNative(mIdentity);
        return (rectangle != null) ? rectangle.height : -1;
    }
    
    public void setHeight(int height) throws MeasurementException, IllegalArgumentException
    {
        checkValid();
        setHeightNative(mIdentity, height); 
    }
    
    public Point getPosition() 
    {
        Rectangle rectangle = getRectangleNative(mIdentity);
        // Builds a new Point from x and y. A null result matches the -1 convention of the width
        // and height getters.
        return (rectangle != null) ? new Point(rectangle.x, rectangle.y) : null;
    }
    
    public Rectangle getRectangle() 
    {
        // Each call reads the native rectangle again. The width, height and position getters each
        // make their own read, so reading all three costs three native calls.
        return getRectangleNative(mIdentity);
    }
    
    public void setRectangle(Rectangle rectangle)
    {
        // All four fields go across in one native call. A null rectangle throws
        // NullPointerException before that call.
        setRectangleNative(mIdentity, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }
    
    @Override
    public Point getMinMarkerPosition()
    {
        // The min marker maps onto the native cold spot and the max marker onto the hot spot.
        // Position and visibility are read separately.
        return getColdSpotNative(mIdentity);
    }

    @Override
    public boolean getMinMarker()
    {
        return isColdSpotMarkerVisibleNative(mIdentity);
    }

    @Override
    public void setMinMarker(boolean visible) throws MeasurementException
    {
        checkValid();
        setColdSpotMarkerVisibleNative(mIdentity, visible);
    }

    @Override
    public Point getMaxMarkerPosition()
    {
        return getHotSpotNative(mIdentity);
    }

    @Override
    public boolean getMaxMarker()
    {
        return isHotSpotMarkerVisibleNative(mIdentity);
    }

    @Override
    public void setMaxMarker(boolean visible) throws MeasurementException
    {
        checkValid();
        setHotSpotMarkerVisibleNative(mIdentity, visible);
    }

    @Override
    public ThermalValue getAvgValue()
    {
        // Statistics are read fresh from native code on each call; nothing is cached here.
        return getAverageNative(mIdentity);
    }

    @Override
    public ThermalValue getMinValue()
    {
        return getMinNative(mIdentity);
    }

    @Override
    public ThermalValue getMaxValue()
    {
        return getMaxNative(mIdentity);
    }

    @Override
    public boolean getAvgCalc()
    {
        // Each calculation flag has a native getter and setter pair, and each setter runs
        // checkValid() first.
        return getAvgCalcNative(mIdentity);
    }
    
    @Override
    public void setAvgCalc(boolean enable) throws MeasurementException
    {
        checkValid();
        setAvgCalcNative(mIdentity, enable);
    }

    @Override
    public boolean getMinCalc()
    {
        return getMinCalcNative(mIdentity);
    }

    @Override
    public void setMinCalc(boolean enable) throws MeasurementException
    {
        checkValid();
        setMinCalcNative(mIdentity, enable);
    }

    @Override
    public boolean getMaxCalc()
    {
        return getMaxCalcNative(mIdentity);
    }

    @Override
    public void setMaxCalc(boolean enable) throws MeasurementException
    {
        checkValid();
        setMaxCalcNative(mIdentity, enable);
    }

    @Override
    public AreaDimensions getAreaDimensions()
    {        
        return getAreaDimensionsNative(mIdentity);
    }

    @Override
    public boolean getAreaCalc()
    {
        return getAreaCalcNative(mIdentity);
    }
    
    @Override
    public void setAreaCalc(boolean enable)
    {
        // Declares no checked exception, so callers need no try block for it.
        setAreaCalcNative(mIdentity, enable);
    }

    @Override
    public String toString() 
    {
        // The native rectangle is read four times here, once each for width, height, position and
        // the full rectangle, plus one native read for each remaining value.
        return "MeasurementRectangle [" + 
            "mWidth=" + getWidth() + ", " + 
            "mHeight=" + getHeight() + ", " + 
            "mLocation=" + getPosition() + ", " +
            "mRectangle=" + getRectangle() + ", " + 
            "mMin=" + getMinValue() + ", " + 
            "mAverage=" + getAvgValue() + ", " + 
            "mMax=" + getMaxValue() + ", " + 
            "mColdSpot=" + getMinMarkerPosition() + ", " + 
            "mHotSpot=" + getMaxMarkerPosition() + ", " + 
            "areaCalcEnabled=" + getAreaCalc() + ", " + 
            "area=" + getAreaDimensions() + "" + 
            "]";
    }
    
    /**
     * Each native counterpart takes the measurement's Guid. Their Java signatures must stay
     * matched to the native implementations, because JNI links by name and signature.
     */
    private native Rectangle getRectangleNative(Guid guid);
    private native void setHeightNative(Guid guid, int height);
    private native void setWidthNative(Guid guid, int width);
    private native void setRectangleNative(Guid guid, int x, int  y, int width, int height);
    private native Point getColdSpotNative(Guid guid);
    private native boolean isColdSpotMarkerVisibleNative(Guid guid);
    private native void setColdSpotMarkerVisibleNative(Guid guid, boolean visible);
    private native Point getHotSpotNative(Guid guid);
    private native boolean isHotSpotMarkerVisibleNative(Guid guid);
    private native void setHotSpotMarkerVisibleNative(Guid guid, boolean visible);
    private native ThermalValue getAverageNative(Guid guid);
    private native ThermalValue getMinNative(Guid guid);
    private native ThermalValue getMaxNative(Guid guid);
    private native boolean getAvgCalcNative(Guid guid);
    private native void setAvgCalcNative(Guid guid, boolean enable);
    private native boolean getMinCalcNative(Guid guid);
    private native void setMinCalcNative(Guid guid, boolean enable);
    private native boolean getMaxCalcNative(Guid guid);
    private native void setMaxCalcNative(Guid guid, boolean enable);
    private native void moveToNative(Guid guid, int x, int y);    
    private native boolean getAreaCalcNative(Guid guid);
    private native AreaDimensions getAreaDimensionsNative(Guid guid);
    private native void setAreaCalcNative(Guid guid, boolean enable);
}
