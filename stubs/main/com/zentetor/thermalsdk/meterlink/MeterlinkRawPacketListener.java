package com.zentetor.thermalsdk.meterlink;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface MeterlinkRawPacketListener {
}
