package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public abstract class PropertyReadOnly<T> implements Property<T> {
    @Override
    public void set(T value, OnCompletion onCompletion, OnRemoteError onError) {
        throw new UnsupportedOperationException("Property is read-only");
    }

    @Override
    public ErrorCode setSync(T value) {
        throw new UnsupportedOperationException("Property is read-only");
    }
}
