package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public abstract class PropertyNonsubscribable<T> implements Property<T> {
    @Override
    public ErrorCode subscribe(OnReceived<T> onReceived) {
        throw new UnsupportedOperationException("Property does not support subscriptions");
    }

    @Override
    public void unsubscribe() {
        throw new UnsupportedOperationException("Property does not support subscriptions");
    }
}
