/*
 * Keeps distance, emissivity, reflected temperature and a flag for custom object parameters. Each
 * setter stores the value in its field first, and then pushes it to native code only when
 * mParentGuid is non-null, so a detached instance just keeps the values locally. Getters return
 * the stored fields and never read native state back.
 */
package com.zentetor.thermalsdk.image.measurements;

public class MeasurementParameters 
{
    private int jniParentId;
    /**
     * Marks attachment: when this Guid is non-null, every setter forwards its value natively. No
     * method in this class assigns it.
     */
    private Guid mParentGuid;
    private double mDistance;
    private double mEmissivity;
    private boolean mUseCustomObjectParameters;
    private double mReflectedTemperature;

    /**
     * Package-private, so instances can only be created from within this package.
     */
    MeasurementParameters()
    {
    }

    private boolean isAttached()
    {
        return (mParentGuid != null);
    }
    
    public double getDistance() { return mDistance; }
    
    public void setDistance(double distance) 
    {
        mDistance = distance;
        if (isAttached())
            setDistanceNative(mParentGuid, distance);
    }

    public double getEmissivity() { return mEmissivity; }
    
    public void setEmissivity(double emissivity) 
    {
        mEmissivity = emissivity;
        
        if (isAttached())
            setEmissivityNative(mParentGuid, emissivity);
    }

    public double getReflectedTemperature(){ return mReflectedTemperature; }  

    public void setReflectedTemperature(double reflectedTemperature)
    {
        mReflectedTemperature = reflectedTemperature;
        
        if (isAttached())
            setReflectedTemperatureNative(mParentGuid, reflectedTemperature);
    }

    public boolean areCustomObjectParametersEnabled(){ return mUseCustomObjectParameters; }
    public void enableCustomObjectParameters(boolean enable){ 
        mUseCustomObjectParameters = enable;
        if (isAttached())
            setUseCustomObjectParametersNative(mParentGuid, enable);
    }

    private native void setDistanceNative(Guid guid, double distance);
    private native void setEmissivityNative(Guid guid, double emissivity);
    private native void setUseCustomObjectParametersNative(Guid guid, boolean enable);
    private native void setReflectedTemperatureNative(Guid guid, double reflectedTemperature);
}
