package com.zentetor.thermalsdk.image;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public abstract class ColorDistributionSettings {
    static boolean floatCompare(float a, float b) {
        return Float.compare(a, b) == 0 || Math.abs(a - b) < 1e-6f;
    }
}
