package com.zentetor.thermalsdk.live.importing;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface ProgressCallback {
}
