package com.zentetor.thermalsdk.image.isotherms;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public enum BlendingMode {

}
