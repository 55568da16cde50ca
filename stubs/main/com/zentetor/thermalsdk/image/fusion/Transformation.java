package com.zentetor.thermalsdk.image.fusion;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public class Transformation {
}
