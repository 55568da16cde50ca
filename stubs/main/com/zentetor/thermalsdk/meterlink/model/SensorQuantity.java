package com.zentetor.thermalsdk.meterlink.model;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public enum SensorQuantity {

}
