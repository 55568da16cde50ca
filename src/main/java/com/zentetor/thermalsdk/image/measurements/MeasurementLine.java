/*
 * Exposes one line measurement whose endpoints, spot markers, statistics and calculation flags are
 * held natively and reached through the inherited mIdentity. Moving is restricted: moveTo()
 * accepts only lines that are horizontal or vertical, judged from fresh native reads of both
 * endpoints. offset() shifts relative to the start point through moveTo(), so it carries the same
 * restriction. setLine() sets both endpoints directly without any orientation check. The marker
 * and calculation setters run checkValid() before their native call.
 */
package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

public class MeasurementLine extends MeasurementShapeMovable implements MeasurementMarker
{
    /**
     * Private, so code outside this class cannot create a line with new.
     */
    private MeasurementLine(){}

    @Override
    protected MeasurementType getType() 
    {
        return MeasurementType.LINE;
    }
    
    @Override
    public void moveTo(Point point) throws MeasurementException, IllegalArgumentException
    {
        // A line is movable when either test passes, and a degenerate line with equal endpoints
        // counts as both. If either endpoint reads as null, both tests return false, so the call
        // fails here with IllegalArgumentException rather than MeasurementException.
        if (!isHorizontal() && !isVertical())
            throw new IllegalArgumentException("This function cannot be used for oblique line"); 
        
        // By this point the orientation check has already made four native endpoint reads.
        moveToNative(mIdentity, point.x, point.y);
    }

    @Override
    public void offset(int offsetX, int offsetY) throws MeasurementException, IllegalArgumentException
    {
        // The shift is measured from the start point: start (10, 20) with offset(4, 0) gives
        // moveTo((14, 20)).
        Point firstPoint = getStart();
        
        // A null start is reported as a checked MeasurementException. moveTo() would reject the
        // line anyway, because a null endpoint makes it neither horizontal nor vertical.
        if (firstPoint == null)
            throw new MeasurementException("Measurement was removed from the collection! Can't change it anymore.");

        moveTo(new Point(firstPoint.x + offsetX, firstPoint.y + offsetY));
    }
    
    public boolean isHorizontal()
    {
        // Both endpoints are re-read on every call, so the answer follows the current native
        // geometry.
        Point start = getStartNative(mIdentity);
        Point end = getEndNative(mIdentity);
        
        if (start == null || end == null)
            return false;
        
        // This is an exact int comparison: (0, 5)-(40, 5) is horizontal, while (0, 5)-(40, 6) is
        // not.
        return (start.y == end.y) ? true : false;
    }
    
    public boolean isVertical()
    {
        Point start = getStartNative(mIdentity);
        Point end = getEndNative(mIdentity);
        
        if (start == null || end == null)
            return false; 
        
        // Same test on x instead of y: (7, 0)-(7, 30) is vertical.
        return (start.x == end.x) ? true : false;
    }
    
    public Point getStart()
    {
        return getStartNative(mIdentity);
    }
    
    public Point getEnd()
    {
        return getEndNative(mIdentity);
    }
    
    public void setLine(Point posStart, Point posEnd) throws MeasurementException, IllegalArgumentException
    {        
        // checkValid() runs before the points are dereferenced, so a null argument fails with
        // NullPointerException only after that check.
        checkValid();
        setLineNative(mIdentity, posStart.x, posStart.y, posEnd.x, posEnd.y);
    }
    
    @Override
    public Point getMinMarkerPosition()
    {
        // The min marker maps onto the native cold spot and the max marker onto the hot spot.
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
        setAreaCalcNative(mIdentity, enable);
    }
    
    @Override
    public String toString()
    {
        // Only the start point is printed; the end point does not appear. Each value in the text
        // is its own native read.
        return "MeasurementLine [" + 
            "mStart=" + getStart() + ", " +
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
    private native Point getStartNative(Guid guid);
    private native Point getEndNative(Guid guid);
    private native void setLineNative(Guid guid, int startX, int  startY, int endX, int endY);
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
