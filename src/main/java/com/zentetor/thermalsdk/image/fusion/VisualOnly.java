package com.zentetor.thermalsdk.image.fusion;

import com.zentetor.thermalsdk.image.ColorMode;

/**
 * Represents parameters of Fusion mode Visual Only.
 */
public final class VisualOnly {
    public final ColorMode colorMode;

    /**
     * Private constructor: callers get instances from Fusion.getVisualOnly.
     */
    private VisualOnly(ColorMode color) {
        this.colorMode = color;
    }
}
