/*
 * Returns fixed values (disabled, thresholds of 0.0 and a null rectangle), and every setter
 * discards its argument, so nothing set here is read back.
 */
package com.zentetor.thermalsdk.image;

class AutoGainControl {
    public boolean isEnabled() {
        return false;
    }

    public void setEnabled(boolean enabled) {

    }

    public float getLowerThreshold() {
        return 0.0f;
    }

    public void setLowerThreshold(float lowerThreshold) {

    }

    public float getUpperThreshold() {
        return 0.0f;
    }

    public void setUpperThreshold(float upperThreshold) {

    }

    public Rectangle getRectangle() {
        return null;
    }

    public void setRectangle(Rectangle rectangle) {

    }
}
