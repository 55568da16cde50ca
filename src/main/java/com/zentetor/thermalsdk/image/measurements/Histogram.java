/*
 * Declares a package-private histogram API with scale type and limits, bin count, per-bin items
 * and frequencies, underflow and overflow, and calculate, resize and clear operations. The class
 * holds no fields, so each getter returns null or zero and each setter or operation changes
 * nothing.
 */
package com.zentetor.thermalsdk.image.measurements;

class Histogram
{
    public HistogramScaleType getScale() { return null; }
    public void setScale(HistogramScaleType value){}
    public void setScale(double min, double max){}
    
    public double getSampleCount() { return 0; }
    
    public double getScaleMin(){ return 0; }
    public void setScaleMin(double value){}
    
    public double getScaleMax(){ return 0; }
    public void setScaleMax(double value){}
    
    public int getCount(){ return 0; }
    public void setCount(int value){}
    
    public double getUnderflow(){ return 0; }
    public double getOverflow(){ return 0; }
    
    public double getItem(int index){ return 0; }
        
    public void calculate() {}
    public void resize(int size) {}
    public void clear() {}
    public double frequency(int index) { return 0; }
}
