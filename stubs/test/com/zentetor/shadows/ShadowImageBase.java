package com.zentetor.shadows;

import com.zentetor.thermalsdk.image.ImageBase;
import com.zentetor.thermalsdk.image.Palette;
import com.zentetor.thermalsdk.image.PaletteManager;
import com.zentetor.thermalsdk.image.RotationAngle;
import com.zentetor.thermalsdk.image.TemperatureGrid;
import com.zentetor.thermalsdk.image.TemperatureUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for ImageBase's natives for an image read from a stand-in snapshot file
 * (see ShadowThermalImageFile): its size is its temperature grid's. An image without a grid (none
 * was opened) answers 0, like the instrumented natives.
 */
@Implements(ImageBase.class)
public class ShadowImageBase {
    /** The image's temperatures, °C; null if no radiometric data was opened. */
    protected TemperatureGrid grid;
    /** The JPEG the image was read from (its picture), while the grid is unrotated. */
    protected byte[] picture;
    protected Palette palette = PaletteManager.getDefaultPalettes().get(0);
    protected TemperatureUnit unit = TemperatureUnit.KELVIN;

    @Implementation
    protected int getWidthNative() {
        return grid != null ? grid.getWidth() : 0;
    }

    @Implementation
    protected int getHeightNative() {
        return grid != null ? grid.getHeight() : 0;
    }

    @Implementation
    protected void rotateNative(RotationAngle angle) {
        if (grid != null && angle != null && angle != RotationAngle.ROTATION_ANGLE_0_DEGREES) {
            grid = grid.rotated(angle);
            picture = null;
        }
    }

    @Implementation
    protected void closeNative() {
        grid = null;
        picture = null;
    }
}
