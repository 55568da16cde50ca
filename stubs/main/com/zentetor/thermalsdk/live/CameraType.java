package com.zentetor.thermalsdk.live;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public enum CameraType {
    GENERIC,
    FLIR_ONE;
}
