/*
 * Each getter returns 1.0 and each setter discards its value, so no zoom factor or pan is stored.
 */
package com.zentetor.thermalsdk.image;

class ZoomSettings {
    public double getFactor() { return 1.0; }
    public void setFactor(double value) { }

    public double getPanX() { return 1.0; }
    public void setPanX(double value) { }

    public double getPanY() { return 1.0; }
    public void setPanY(double value) { }

}
