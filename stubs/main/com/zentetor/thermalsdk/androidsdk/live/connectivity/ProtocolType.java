package com.zentetor.thermalsdk.androidsdk.live.connectivity;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public enum ProtocolType {
    FRAME,
    FILE_IO,
    CONFIGURATION;
}
