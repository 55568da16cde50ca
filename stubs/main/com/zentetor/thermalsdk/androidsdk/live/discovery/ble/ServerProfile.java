package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
final class ServerProfile {
    // Stand-in values (name-based UUIDs); the real ones are not known here.
    static final UUID F1_WIRELESS_WIFI_SERVICE_UUID = uuid("F1_WIRELESS_WIFI_SERVICE");
    static final UUID F1_WIRELESS_BATTERY_SERVICE_UUID = uuid("F1_WIRELESS_BATTERY_SERVICE");
    static final UUID F1_WIRELESS_BATTERY_CHARACTERISTIC_UUID = uuid("F1_WIRELESS_BATTERY_CHARACTERISTIC");
    static final UUID F1_WIRELESS_WIFI_CHARACTERISTIC_SSID_UUID = uuid("F1_WIRELESS_WIFI_CHARACTERISTIC_SSID");
    static final UUID F1_WIRELESS_WIFI_CHARACTERISTIC_PASSWORD_UUID = uuid("F1_WIRELESS_WIFI_CHARACTERISTIC_PASSWORD");
    static final UUID F1_WIRELESS_WIFI_CHARACTERISTIC_IP_ADDRESS_UUID = uuid("F1_WIRELESS_WIFI_CHARACTERISTIC_IP_ADDRESS");

    private ServerProfile() {
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }
}
