/*
 * Immutable holder of a picture-in-picture area and color mode whose private constructor only this
 * class can call.
 */
package com.zentetor.thermalsdk.image.fusion;

import com.zentetor.thermalsdk.image.ColorMode;
import com.zentetor.thermalsdk.image.Rectangle;

/**
 * Represents Picture-in-Picture fusion mode  parameters.
 */
public final class PictureInPicture {
    public final Rectangle area;
    public final ColorMode colorMode;

    private PictureInPicture(Rectangle area, ColorMode color) {
        this.area = area;
        this.colorMode = color;
    }
}
