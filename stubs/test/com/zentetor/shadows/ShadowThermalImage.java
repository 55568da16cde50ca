package com.zentetor.shadows;

import com.zentetor.thermalsdk.image.ImageStatistics;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.Palette;
import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.RadiometricJpeg;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * Stands in for ThermalImage's natives for an image read from a stand-in snapshot file: values,
 * statistics, temperature unit (KELVIN until set), palette, picture, and saving. Without a grid
 * (nothing opened) it answers null/empty, like the instrumented natives. Live frames of the
 * stand-in camera (EmulatedThermalImage) override these methods in Java and do not come here.
 */
@Implements(ThermalImage.class)
public class ShadowThermalImage extends ShadowImageBase {

    @Implementation
    protected TemperatureUnit getTemperatureUnitNative() {
        return grid != null ? unit : null;
    }

    @Implementation
    protected void setTemperatureUnitNative(TemperatureUnit temperatureUnit) {
        if (temperatureUnit == null) {
            throw new IllegalArgumentException("temperatureUnit must not be null");
        }
        unit = temperatureUnit;
    }

    @Implementation
    protected double[] getValuesRectNative(Rectangle rect) {
        return grid != null ? grid.values(rect, unit) : null;
    }

    @Implementation
    protected double[] getValuesPointsNative(int[] pointsX, int[] pointsY) {
        return grid != null ? grid.values(pointsX, pointsY, unit) : null;
    }

    @Implementation
    protected ThermalValue getValueAtNative(Point point) {
        return grid != null ? grid.valueAt(point, unit) : null;
    }

    @Implementation
    public ImageStatistics getStatistics() {
        return grid != null ? grid.statistics(unit) : null;
    }

    @Implementation
    protected JavaImageBuffer getImageNative() {
        if (grid == null) {
            return null;
        }
        if (picture != null) {
            try {
                return RadiometricJpeg.decodePicture(picture);
            } catch (IOException e) {
                // fall back to rendering the temperatures
            }
        }
        return grid.render(palette);
    }

    @Implementation
    public Palette getPalette() {
        return grid != null ? palette : null;
    }

    @Implementation
    public void setPalette(Palette newPalette) {
        if (newPalette == null) {
            throw new IllegalArgumentException("palette must not be null");
        }
        if (newPalette != palette) {
            palette = newPalette;
            picture = null;
        }
    }

    @Implementation
    protected void saveNative(String fileAbsPath, JavaImageBuffer overlay) throws IOException {
        if (grid == null) {
            throw new IOException("No thermal image to save");
        }
        if (fileAbsPath == null || fileAbsPath.isEmpty()) {
            throw new IOException("Empty file path");
        }
        RadiometricJpeg.write(grid, palette, new File(fileAbsPath));
    }
}
