package com.zentetor.thermalsdk.image.fusion;

// Stand-in for a type the thermal SDK sources reference but the repository lacks (see shared/reference/sdk.md §1.4).
public class Transformation {
}
