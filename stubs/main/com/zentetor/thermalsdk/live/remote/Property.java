package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface Property<T> {
    boolean isAvailable();
    void get(OnReceived<T> onReceived, OnRemoteError onError);
    T getSync();
    void set(T value, OnCompletion onCompletion, OnRemoteError onError);
    ErrorCode setSync(T value);
    ErrorCode subscribe(OnReceived<T> onReceived);
    void unsubscribe();
}
