package com.zentetor.thermalsdk.image;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public enum ThermalValueState {
    OK;
}
