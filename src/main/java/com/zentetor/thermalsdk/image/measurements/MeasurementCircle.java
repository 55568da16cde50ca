/*
 * Exposes one circular measurement whose geometry, spot markers, statistics and calculation flags
 * all live on the native side. The object keeps no values of its own: every call forwards the
 * inherited mIdentity to a native method, so each read returns the native state at that moment.
 * moveTo() and the marker and calculation setters call checkValid() before touching native state.
 * offset() is built on getCenter() and moveTo(), so relocating through it goes through the same
 * native move. toString() gathers its text with ten separate native reads.
 */
package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

public class MeasurementCircle extends MeasurementShapeMovable implements MeasurementMarker
{
    /**
     * Private, so code outside this class cannot create a circle with new.
     */
    private MeasurementCircle(){}
    
    @Override
    protected MeasurementType getType() 
    {
        // MeasurementDelta turns this tag into an ordinal when the circle is set as a delta
        // member.
        return MeasurementType.CIRCLE;
    }

    @Override
    public void moveTo(Point point) throws MeasurementException, IllegalArgumentException
    {
        // Any exception from checkValid() is raised before the native move is attempted. A null
        // point fails with NullPointerException only after that check.
        checkValid();
        moveToNative(mIdentity, point.x, point.y); 
    }

    @Override
    public void offset(int offsetX, int offsetY) throws MeasurementException, IllegalArgumentException
    {
        // The offset is relative to the current center: with center (100, 80), offset(5, -3) moves
        // the circle to (105, 77). The components are added as plain ints, so values near the int
        // limits wrap around.
        Point centerPoint = getCenter();
        
        // A null center is reported as a checked MeasurementException instead of letting a
        // NullPointerException escape.
        if (centerPoint == null)
            throw new MeasurementException("Measurement was removed from the collection! Can't change it anymore.");
                
        moveTo(new Point(centerPoint.x + offsetX, centerPoint.y + offsetY));
    }
    
    /**
     * The geometry accessors pass the identity and arguments straight to native code, with no
     * range checks on the Java side.
     */
    public Point getCenter(){ return getCenterNative(mIdentity); }
    public void setRadius(int radius) throws IllegalArgumentException { setRadiusNative(mIdentity, radius); }
    public void setSize(int x, int y, int radius) throws IllegalArgumentException { setSizeNative(mIdentity, x, y, radius); }
    public int getWidth() { return getWidthNative(mIdentity); }
    public int getHeight() { return getHeightNative(mIdentity); }

    /**
     * The min marker maps onto the native cold spot and the max marker onto the hot spot. Position
     * and visibility are read by separate native calls.
     */
    @Override
    public Point getMinMarkerPosition()
    {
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

    /**
     * Statistic values are read fresh from native code on every call; nothing is cached in this
     * object.
     */
    @Override
    public ThermalValue getAvgValue()
    {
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

    /**
     * Each calculation flag has a native getter and setter pair, and each setter runs checkValid()
     * first.
     */
    @Override
    public boolean getAvgCalc()
    {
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
    
    /**
     * Declares no checked exception, so callers need no try block for it.
     */
    @Override
    public void setAreaCalc(boolean enable)
    {
        setAreaCalcNative(mIdentity, enable);
    }

    @Override
    public String toString() 
    {
        // Each field in the text triggers its own native read. Labels such as mWidth are text
        // only, not fields of this class.
        return "MeasurementCircle [" + 
            "mWidth=" + getWidth() + ", " + 
            "mHeight=" + getHeight() + ", " + 
            "mCenter=" + getCenter() + ", " +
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
    private native Point getCenterNative(Guid guid);
    private native void setRadiusNative(Guid guid, int radius);
    private native void setSizeNative(Guid guid, int x, int y, int radius);
    private native int getWidthNative(Guid guid);
    private native int getHeightNative(Guid guid);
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
