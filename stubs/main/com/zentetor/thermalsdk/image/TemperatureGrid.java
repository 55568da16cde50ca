package com.zentetor.thermalsdk.image;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Part of the stand-in thermal camera (not an SDK type): see stubs/README-thermalsdk.md.
/**
 * A grid of temperatures in °C, row-major (index = y * width + x): the radiometric data of one
 * frame of the stand-in camera and of the snapshot files it writes. Immutable.
 */
public final class TemperatureGrid {
    /** The rendered (palette) image is this many times larger than the grid, like the device's output. */
    public static final double DISPLAY_SCALE = 2.25;

    private final int width;
    private final int height;
    private final double[] celsius;

    public TemperatureGrid(int width, int height, double[] celsius) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Temperature grid must not be empty: " + width + "x" + height);
        }
        if (celsius.length != width * height) {
            throw new IllegalArgumentException("Expected " + width * height + " values, got " + celsius.length);
        }
        this.width = width;
        this.height = height;
        this.celsius = celsius.clone();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double celsiusAt(int x, int y) {
        return celsius[y * width + x];
    }

    /** A copy of all values in °C, row-major. */
    public double[] toCelsiusArray() {
        return celsius.clone();
    }

    // ---------------------------------------------------------------- scenes

    /**
     * Parses a CSV grid of °C: one line per row (top row first), cells separated by commas,
     * semicolons, tabs or spaces, '.' as the decimal point. Blank lines and lines starting with '#'
     * are skipped; every row must have the same number of cells.
     */
    public static TemperatureGrid parseCsv(String text) {
        List<double[]> rows = new ArrayList<>();
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1); // byte order mark
        }
        String[] lines = text.split("\\r?\\n|\\r");
        for (int lineNo = 0; lineNo < lines.length; lineNo++) {
            String line = lines[lineNo].trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\\s*[,;\\t ]\\s*");
            double[] row = new double[cells.length];
            for (int i = 0; i < cells.length; i++) {
                try {
                    row[i] = Double.parseDouble(cells[i]);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Temperature scene line " + (lineNo + 1) + ", cell " + (i + 1)
                            + ": not a number: '" + cells[i] + "'");
                }
            }
            if (!rows.isEmpty() && row.length != rows.get(0).length) {
                throw new IllegalArgumentException("Temperature scene line " + (lineNo + 1) + " has " + row.length
                        + " cells, the first row has " + rows.get(0).length);
            }
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new IllegalArgumentException("Temperature scene has no rows");
        }
        int w = rows.get(0).length;
        double[] values = new double[w * rows.size()];
        for (int y = 0; y < rows.size(); y++) {
            System.arraycopy(rows.get(y), 0, values, y * w, w);
        }
        return new TemperatureGrid(w, rows.size(), values);
    }

    public static TemperatureGrid readCsv(File file) throws IOException {
        return parseCsv(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** Width, height and hot spot of {@link #builtInScene()}. */
    public static final int BUILT_IN_WIDTH = 160;
    public static final int BUILT_IN_HEIGHT = 120;
    public static final int BUILT_IN_HOT_X = 100;
    public static final int BUILT_IN_HOT_Y = 41;

    /**
     * The scene used when none is configured: 160x120, a 22-27 °C background getting warmer
     * towards the bottom, and one hot spot (68.5 °C at its centre, x=100, y=41) fading over a few
     * pixels. Values are rounded to 0.01 °C.
     */
    public static TemperatureGrid builtInScene() {
        int w = BUILT_IN_WIDTH;
        int h = BUILT_IN_HEIGHT;
        double[] v = new double[w * h];
        double centre = 22.0 + 5.0 * BUILT_IN_HOT_Y / (h - 1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double background = 22.0 + 5.0 * y / (h - 1);
                double dx = x - BUILT_IN_HOT_X;
                double dy = y - BUILT_IN_HOT_Y;
                double value = background + (68.5 - centre) * Math.exp(-(dx * dx + dy * dy) / (2 * 4.0 * 4.0));
                v[y * w + x] = Math.round(value * 100) / 100.0;
            }
        }
        return new TemperatureGrid(w, h, v);
    }

    // ---------------------------------------------------------------- reading values

    static double fromCelsius(double c, TemperatureUnit unit) {
        if (unit == null || unit == TemperatureUnit.CELSIUS) {
            return c;
        }
        switch (unit) {
            case KELVIN:
                return c + 273.15;
            case FAHRENHEIT:
                return c * 9.0 / 5.0 + 32.0;
            default:
                return c;
        }
    }

    static double toCelsius(double value, TemperatureUnit unit) {
        if (unit == null || unit == TemperatureUnit.CELSIUS) {
            return value;
        }
        switch (unit) {
            case KELVIN:
                return value - 273.15;
            case FAHRENHEIT:
                return (value - 32.0) * 5.0 / 9.0;
            default:
                return value;
        }
    }

    /** Converts a temperature between units. */
    public static double convert(double value, TemperatureUnit from, TemperatureUnit to) {
        return from == to ? value : fromCelsius(toCelsius(value, from), to);
    }

    /** The values inside the rectangle, row-major, in the given unit. */
    public double[] values(Rectangle rect, TemperatureUnit unit) {
        if (rect == null) {
            throw new IllegalArgumentException("Rectangle must not be null");
        }
        if (rect.x < 0 || rect.y < 0 || rect.width < 0 || rect.height < 0
                || rect.x + rect.width > width || rect.y + rect.height > height) {
            throw new IllegalArgumentException(rect + " is outside the " + width + "x" + height + " image");
        }
        double[] out = new double[rect.width * rect.height];
        for (int y = 0; y < rect.height; y++) {
            for (int x = 0; x < rect.width; x++) {
                out[y * rect.width + x] = fromCelsius(celsiusAt(rect.x + x, rect.y + y), unit);
            }
        }
        return out;
    }

    public double[] values(int[] xs, int[] ys, TemperatureUnit unit) {
        double[] out = new double[xs.length];
        for (int i = 0; i < xs.length; i++) {
            checkInside(xs[i], ys[i]);
            out[i] = fromCelsius(celsiusAt(xs[i], ys[i]), unit);
        }
        return out;
    }

    public ThermalValue valueAt(Point p, TemperatureUnit unit) {
        checkInside(p.x, p.y);
        return new ThermalValue(fromCelsius(celsiusAt(p.x, p.y), unit), unit);
    }

    private void checkInside(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("Point (" + x + ", " + y + ") is outside the " + width + "x" + height + " image");
        }
    }

    /**
     * Minimum, maximum, average and standard deviation in the given unit; the cold and hot spots are
     * the first pixels (row-major) holding the minimum and the maximum.
     */
    public ImageStatistics statistics(TemperatureUnit unit) {
        int minI = 0;
        int maxI = 0;
        double sum = 0;
        for (int i = 0; i < celsius.length; i++) {
            if (celsius[i] < celsius[minI]) {
                minI = i;
            }
            if (celsius[i] > celsius[maxI]) {
                maxI = i;
            }
            sum += celsius[i];
        }
        double mean = sum / celsius.length;
        double sq = 0;
        for (double c : celsius) {
            sq += (c - mean) * (c - mean);
        }
        double sd = Math.sqrt(sq / celsius.length);
        double sdInUnit = unit == TemperatureUnit.FAHRENHEIT ? sd * 9.0 / 5.0 : sd;
        try {
            Constructor<ImageStatistics> ctor = ImageStatistics.class.getDeclaredConstructor(ThermalValue.class,
                    ThermalValue.class, ThermalValue.class, ThermalDelta.class, Point.class, Point.class);
            ctor.setAccessible(true);
            return ctor.newInstance(
                    new ThermalValue(fromCelsius(celsius[minI], unit), unit),
                    new ThermalValue(fromCelsius(celsius[maxI], unit), unit),
                    new ThermalValue(fromCelsius(mean, unit), unit),
                    new ThermalDelta(sdInUnit, unit),
                    new Point(minI % width, minI / width),
                    new Point(maxI % width, maxI / width));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build ImageStatistics", e);
        }
    }

    // ---------------------------------------------------------------- transforming and rendering

    /** The grid turned clockwise by the angle. */
    public TemperatureGrid rotated(RotationAngle angle) {
        if (angle == null || angle == RotationAngle.ROTATION_ANGLE_0_DEGREES) {
            return this;
        }
        if (angle == RotationAngle.ROTATION_ANGLE_UNSUPPORTED) {
            throw new IllegalArgumentException("Unsupported rotation angle");
        }
        boolean quarter = angle != RotationAngle.ROTATION_ANGLE_180_DEGREES;
        int nw = quarter ? height : width;
        int nh = quarter ? width : height;
        double[] out = new double[celsius.length];
        for (int y = 0; y < nh; y++) {
            for (int x = 0; x < nw; x++) {
                int sx;
                int sy;
                switch (angle) {
                    case ROTATION_ANGLE_90_DEGREES:
                        sx = y;
                        sy = height - 1 - x;
                        break;
                    case ROTATION_ANGLE_270_DEGREES:
                        sx = width - 1 - y;
                        sy = x;
                        break;
                    default: // 180
                        sx = width - 1 - x;
                        sy = height - 1 - y;
                        break;
                }
                out[y * nw + x] = celsiusAt(sx, sy);
            }
        }
        return new TemperatureGrid(nw, nh, out);
    }

    public int renderedWidth() {
        return (int) Math.round(width * DISPLAY_SCALE);
    }

    public int renderedHeight() {
        return (int) Math.round(height * DISPLAY_SCALE);
    }

    /**
     * The palette image, {@link #DISPLAY_SCALE} times the grid's size, as 0xRRGGBB per pixel
     * (row-major); the palette spans the frame's minimum to maximum.
     */
    public int[] renderRgb(Palette palette) {
        if (palette == null) {
            palette = PaletteManager.getDefaultPalettes().get(0);
        }
        double min = Arrays.stream(celsius).min().getAsDouble();
        double max = Arrays.stream(celsius).max().getAsDouble();
        double span = max - min;
        int rw = renderedWidth();
        int rh = renderedHeight();
        int[] rgb = new int[rw * rh];
        for (int y = 0; y < rh; y++) {
            int sy = Math.min(height - 1, (int) (y / DISPLAY_SCALE));
            for (int x = 0; x < rw; x++) {
                int sx = Math.min(width - 1, (int) (x / DISPLAY_SCALE));
                double t = span > 0 ? (celsiusAt(sx, sy) - min) / span : 0.5;
                rgb[y * rw + x] = palette.rgb(t);
            }
        }
        return rgb;
    }

    /** The palette image as an RGBA_8888 buffer. */
    public JavaImageBuffer render(Palette palette) {
        return rgbaBuffer(renderRgb(palette), renderedWidth(), renderedHeight());
    }

    static JavaImageBuffer rgbaBuffer(int[] rgb, int w, int h) {
        byte[] px = new byte[w * h * 4];
        for (int i = 0; i < rgb.length; i++) {
            px[i * 4] = (byte) (rgb[i] >> 16);
            px[i * 4 + 1] = (byte) (rgb[i] >> 8);
            px[i * 4 + 2] = (byte) rgb[i];
            px[i * 4 + 3] = (byte) 0xff;
        }
        return new JavaImageBuffer.Builder().format(ImageBuffer.Format.RGBA_8888).pixelBuffer(px)
                .width(w).height(h).stride(w * 4).build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TemperatureGrid)) return false;
        TemperatureGrid g = (TemperatureGrid) o;
        return width == g.width && height == g.height && Arrays.equals(celsius, g.celsius);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * width + height) + Arrays.hashCode(celsius);
    }

    @Override
    public String toString() {
        return "TemperatureGrid{" + width + "x" + height + "}";
    }
}
