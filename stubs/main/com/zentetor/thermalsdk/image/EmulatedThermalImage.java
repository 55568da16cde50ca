package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.image.fusion.Fusion;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;

// Part of the stand-in thermal camera (not an SDK type): see stubs/README-thermalsdk.md.
/**
 * A live frame of the stand-in camera: a ThermalImage whose temperatures come from a
 * {@link TemperatureGrid}. It overrides the ThermalImage methods the app uses with plain Java, so
 * no native code runs. The temperature unit starts as KELVIN (as a fresh SDK image), the palette as
 * iron. {@link #saveAs(String)} writes a {@link RadiometricJpeg}, which ImageFactory reads back.
 */
public final class EmulatedThermalImage extends ThermalImage {
    private TemperatureGrid grid;
    private TemperatureUnit unit = TemperatureUnit.KELVIN;
    private Palette palette = PaletteManager.getDefaultPalettes().get(0);
    private ImageParameters imageParameters;

    public EmulatedThermalImage(TemperatureGrid grid) {
        if (grid == null) {
            throw new IllegalArgumentException("grid must not be null");
        }
        this.grid = grid;
    }

    /** The frame's temperatures (°C). */
    public synchronized TemperatureGrid getGrid() {
        return grid;
    }

    @Override
    public synchronized int getWidth() {
        return grid.getWidth();
    }

    @Override
    public synchronized int getHeight() {
        return grid.getHeight();
    }

    /** The palette-rendered frame, RGBA_8888, {@link TemperatureGrid#DISPLAY_SCALE} times the grid's size. */
    @Override
    public synchronized JavaImageBuffer getImage() {
        return grid.render(palette);
    }

    @Override
    public synchronized TemperatureUnit getTemperatureUnit() {
        return unit;
    }

    @Override
    public synchronized void setTemperatureUnit(TemperatureUnit temperatureUnit) {
        if (temperatureUnit == null) {
            throw new IllegalArgumentException("temperatureUnit must not be null");
        }
        this.unit = temperatureUnit;
    }

    @Override
    public synchronized double[] getValues(Rectangle rect) {
        return grid.values(rect, unit);
    }

    @Override
    public synchronized double[] getValues(Point[] points) {
        int[] xs = new int[points.length];
        int[] ys = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            xs[i] = points[i].x;
            ys[i] = points[i].y;
        }
        return grid.values(xs, ys, unit);
    }

    @Override
    public synchronized ThermalValue getValueAt(Point point) {
        return grid.valueAt(point, unit);
    }

    @Override
    public synchronized ImageStatistics getStatistics() {
        return grid.statistics(unit);
    }

    @Override
    public synchronized Palette getPalette() {
        return palette;
    }

    @Override
    public synchronized void setPalette(Palette newPalette) {
        if (newPalette == null) {
            throw new IllegalArgumentException("palette must not be null");
        }
        this.palette = newPalette;
    }

    /** The stand-in camera has no visual camera, so there is no fusion. */
    @Override
    public Fusion getFusion() {
        return null;
    }

    /**
     * The SDK's own ImageParameters (its setters are natives, which do nothing under Robolectric's
     * instrumentation of com.zentetor.thermalsdk).
     */
    @Override
    public synchronized ImageParameters getImageParameters() {
        if (imageParameters == null) {
            try {
                Constructor<ImageParameters> ctor = ImageParameters.class.getDeclaredConstructor();
                ctor.setAccessible(true);
                imageParameters = ctor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create ImageParameters", e);
            }
        }
        return imageParameters;
    }

    @Override
    public synchronized void rotate(RotationAngle angle) {
        grid = grid.rotated(angle);
    }

    /** Writes one JPEG (the palette-rendered frame) that carries the temperature grid. */
    @Override
    public void saveAs(String fileAbsPath) throws IOException {
        saveAs(fileAbsPath, null);
    }

    /** As {@link #saveAs(String)}; the overlay is not drawn by the stand-in. */
    @Override
    public void saveAs(String fileAbsPath, JavaImageBuffer overlay) throws IOException {
        if (fileAbsPath == null || fileAbsPath.isEmpty()) {
            throw new IOException("Empty file path");
        }
        TemperatureGrid g;
        Palette p;
        synchronized (this) {
            g = grid;
            p = palette;
        }
        RadiometricJpeg.write(g, p, new File(fileAbsPath));
    }

    @Override
    public String toString() {
        return "EmulatedThermalImage{" + grid + ", unit=" + unit + ", " + palette + "}";
    }
}
