package com.zentetor.thermalsdk.image;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// Stand-in for a type the app uses but the repository lacks.
/** The palettes the stand-in SDK knows: iron (the first, the app's choice), rainbow and gray. */
public final class PaletteManager {
    private static final List<Palette> DEFAULT_PALETTES = Collections.unmodifiableList(Arrays.asList(
            new Palette("iron",
                    new double[]{0.0, 0.15, 0.35, 0.55, 0.75, 0.9, 1.0},
                    new int[]{0x00000a, 0x28007a, 0x960096, 0xe63c28, 0xffa000, 0xffe650, 0xffffff}),
            new Palette("rainbow",
                    new double[]{0.0, 0.25, 0.5, 0.75, 1.0},
                    new int[]{0x0000ff, 0x00ffff, 0x00ff00, 0xffff00, 0xff0000}),
            new Palette("gray",
                    new double[]{0.0, 1.0},
                    new int[]{0x000000, 0xffffff})));

    private PaletteManager() {
    }

    public static List<Palette> getDefaultPalettes() {
        return DEFAULT_PALETTES;
    }

    /** The default palette with this name, or null. */
    static Palette byName(String name) {
        for (Palette p : DEFAULT_PALETTES) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }
}
