package com.zentetor.thermalsdk.image.measurements;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public class AreaDimensions {
}
