package com.zentetor.thermalsdk.image;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
/**
 * A colour palette. The stand-in palettes map a normalised temperature (0 = coldest, 1 = hottest in
 * the frame) to a colour by interpolating between a few colour stops; PaletteManager lists them.
 */
public class Palette {
    public final String name;
    private final double[] stops;
    private final int[] colors;

    Palette(String name, double[] stops, int[] colors) {
        this.name = name;
        this.stops = stops;
        this.colors = colors;
    }

    /** RGB colour (0xRRGGBB) for t in [0, 1]. */
    int rgb(double t) {
        if (!(t > 0)) {
            return colors[0];
        }
        if (t >= 1) {
            return colors[colors.length - 1];
        }
        int i = 1;
        while (i < stops.length - 1 && t > stops[i]) {
            i++;
        }
        double f = (t - stops[i - 1]) / (stops[i] - stops[i - 1]);
        int a = colors[i - 1];
        int b = colors[i];
        int r = mix((a >> 16) & 0xff, (b >> 16) & 0xff, f);
        int g = mix((a >> 8) & 0xff, (b >> 8) & 0xff, f);
        int bl = mix(a & 0xff, b & 0xff, f);
        return (r << 16) | (g << 8) | bl;
    }

    private static int mix(int a, int b, double f) {
        return (int) Math.round(a + (b - a) * f);
    }

    @Override
    public String toString() {
        return "Palette{" + name + "}";
    }
}
