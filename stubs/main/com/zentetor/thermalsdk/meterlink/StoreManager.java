package com.zentetor.thermalsdk.meterlink;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface StoreManager {
    String getCustomDeviceName(String deviceAddress);
    void storeCustomDeviceName(String deviceAddress, String name);
}
