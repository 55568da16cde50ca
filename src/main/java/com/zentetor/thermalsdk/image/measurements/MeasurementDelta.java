/*
 * Represents a measurement that reports a ThermalDelta between two member shapes, each stored
 * together with a DeltaMemberValueType. The members, their value types and the resulting delta are
 * all read from native code through the inherited mIdentity. Setting a member passes that member's
 * own identity and type to native code.
 */
package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.ThermalDelta;

public class MeasurementDelta extends MeasurementShape
{
    @Override
    protected MeasurementType getType()
    {
        return MeasurementType.DELTA;
    }
        
    public ThermalDelta getDeltaValue()
    {
        return getDeltaValueNative(mIdentity);
    }
    
    public MeasurementShape getMember1()
    {
        return getMember1Native(mIdentity);
    }
    
    public MeasurementShape getMember2()
    {
        return getMember2Native(mIdentity);
    }
    
    public DeltaMemberValueType getMember1ValueType()
    {
        return getMember1ValueTypeNative(mIdentity);
    }
    
    public DeltaMemberValueType getMember2ValueType()
    {
        return getMember2ValueTypeNative(mIdentity);
    }
    
    public void setMember1(MeasurementShape member, DeltaMemberValueType valueType)
    {
        // The member goes across as its identity plus its MeasurementType ordinal, so reordering
        // that enum changes the numbers native code receives. A null member throws
        // NullPointerException before any native call is made.
        setMember1Native(member.mIdentity, member.getType().ordinal(), valueType);
    }
    
    public void setMember2(MeasurementShape member, DeltaMemberValueType valueType)
    {
        setMember2Native(member.mIdentity, member.getType().ordinal(), valueType);
    }
    
    @Override
    public String toString()
    {
        // Puts the superclass text first under ref=, then reads the delta value natively.
        return "MeasurementDelta " + 
                "[" +
                "ref=" + super.toString() + ", " +
                "Value=" + getDeltaValue() + "]";
    }
    
    private native MeasurementShape getMember1Native(Guid guid);
    private native MeasurementShape getMember2Native(Guid guid);
    private native ThermalDelta getDeltaValueNative(Guid guid);
    private native DeltaMemberValueType getMember1ValueTypeNative(Guid guid);
    private native DeltaMemberValueType getMember2ValueTypeNative(Guid guid);
    /**
     * objectType receives an enum ordinal as an int, not the enum itself.
     */
    private native void setMember1Native(Guid identity, int objectType, DeltaMemberValueType valueType);
    private native void setMember2Native(Guid identity, int objectType, DeltaMemberValueType valueType);    
}
