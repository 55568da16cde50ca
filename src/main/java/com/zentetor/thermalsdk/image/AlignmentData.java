/*
 * Mutable holder for image alignment values: width and height, integer pan offsets, and rotation
 * and zoom as floats, each exposed through a plain getter and setter.
 */
package com.zentetor.thermalsdk.image;

class AlignmentData {
    private int mWidth;
    private int mHeight;
    private int mPanX;
    private int mPanY;
    private float mRotation;
    /**
     * Every field starts at zero, zoom included, until its setter is called, and no setter checks
     * its argument, so negative sizes or any angle are stored as given.
     */
    private float mZoom;
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getPanX() {
        return mPanX;
    }

    public void setPanX(int panX) {
        this.mPanX = panX;
    }

    public int getPanY() {
        return mPanY;
    }

    public void setPanY(int panY) {
        this.mPanY = panY;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        this.mRotation = rotation;
    }

    public float getZoom() {
        return mZoom;
    }

    public void setZoom(float zoom) {
        mZoom = zoom;
    }

    @Override
    public String toString() {
        return "AlignmentData [mWidth=" + mWidth + ", mHeight=" + mHeight +
                ", mPanX=" + mPanX + ", mPanY=" + mPanY + ", mRotation=" +
                mRotation + ", mZoom=" + mZoom + "]";
    }
}
