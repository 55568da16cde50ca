package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public enum BlePacketType {

}
