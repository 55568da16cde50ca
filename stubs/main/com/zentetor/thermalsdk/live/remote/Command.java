package com.zentetor.thermalsdk.live.remote;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface Command<T> {
    boolean isAvailable();
    void execute(OnReceived<T> onReceived, OnRemoteError onError);
    T executeSync();
}
