package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.EmulatorErrors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

// Part of the stand-in thermal camera (not an SDK type): see stubs/README-thermalsdk.md.
/** A camera property held in memory: get/set call back at once; a set notifies the subscribers. */
final class SimpleProperty<T> implements Property<T> {
    private volatile T value;
    private final Predicate<T> validator;
    private final boolean writable;
    private final List<OnReceived<T>> subscribers = new CopyOnWriteArrayList<>();

    SimpleProperty(T initial, Predicate<T> validator, boolean writable) {
        this.value = initial;
        this.validator = validator;
        this.writable = writable;
    }

    /**
     * isAvailable is fixed at true here, whereas a real camera property can report itself
     * unavailable.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void get(OnReceived<T> onReceived, OnRemoteError onError) {
        onReceived.onReceived(value);
    }

    @Override
    public T getSync() {
        return value;
    }

    @Override
    public void set(T newValue, OnCompletion onCompletion, OnRemoteError onError) {
        ErrorCode result = setSync(newValue);
        if (result.isError()) {
            if (onError != null) {
                onError.onRemoteError(result);
            }
        } else if (onCompletion != null) {
            onCompletion.onCompletion();
        }
    }

    @Override
    public ErrorCode setSync(T newValue) {
        if (!writable || (validator != null && !validator.test(newValue))) {
            return EmulatorErrors.of(EmulatorErrors.Errc.INVALID_ARGUMENT);
        }
        value = newValue;
        for (OnReceived<T> s : subscribers) {
            s.onReceived(newValue);
        }
        return EmulatorErrors.of(EmulatorErrors.Errc.OK);
    }

    @Override
    public ErrorCode subscribe(OnReceived<T> onReceived) {
        subscribers.add(onReceived);
        return EmulatorErrors.of(EmulatorErrors.Errc.OK);
    }

    @Override
    public void unsubscribe() {
        subscribers.clear();
    }
}
