package com.zentetor.thermalsdk.androidsdk.helpers;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface ShowMessage {
    void show(String message);
}
