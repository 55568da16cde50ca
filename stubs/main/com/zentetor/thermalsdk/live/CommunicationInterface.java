package com.zentetor.thermalsdk.live;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public enum CommunicationInterface {
    USB,
    NETWORK,
    INTEGRATED,
    FLIR_ONE_WIRELESS,
    EMULATOR;
}
