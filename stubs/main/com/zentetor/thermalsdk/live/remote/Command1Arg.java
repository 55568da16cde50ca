package com.zentetor.thermalsdk.live.remote;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface Command1Arg<T, A> {
    boolean isAvailable();
    void execute(OnReceived<T> onReceived, OnRemoteError onError, A argument);
    T executeSync(A argument);
}
