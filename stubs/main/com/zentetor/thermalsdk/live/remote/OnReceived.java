package com.zentetor.thermalsdk.live.remote;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface OnReceived<T> {
    void onReceived(T value);
}
