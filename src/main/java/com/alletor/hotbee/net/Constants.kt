package com.alletor.hotbee.net

// The preferences file and key where AppSharedPreferences keeps the HotBee token.
object Constants {
    const val HOTBEE_PREF_KEY = "app shared preferences"
    const val HOTBEE_AUTH_TOKEN = "hotbee token"
}
