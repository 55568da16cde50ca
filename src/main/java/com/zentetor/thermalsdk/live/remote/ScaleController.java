/*
 * Exposes four camera scale settings (auto adjust, minimum, maximum and active) as Property
 * objects whose methods pass straight through to native instance methods of this controller. Each
 * accessor builds a new anonymous Property on every call. These objects keep no state of their
 * own, so every native call receives the enclosing controller. Temperatures cross the native
 * boundary as plain doubles in Kelvin: reads wrap the double in a KELVIN ThermalValue, and writes
 * convert with asKelvin first. Only autoAdjust implements subscribe and unsubscribe; min, max and
 * active extend PropertyNonsubscribable.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.live.Camera;

public final class ScaleController {

    private Camera mCamera;

    /**
     * The constructor is private, so other Java classes cannot create a controller with new.
     */
    private ScaleController() {
    }

    /**
     * The Boolean arguments are unboxed into the native boolean parameters, so passing null to set
     * or setSync throws NullPointerException before any native call is made.
     */
    public final Property<Boolean> autoAdjust() {
        return new Property<Boolean>() {
            @Override
            public boolean isAvailable() {
                return nativeAutoAdjustIsAvailable();
            }

            @Override
            public void get(OnReceived<Boolean> onReceivedCallback, OnRemoteError onError) {
                nativeAutoAdjustGet(onReceivedCallback, onError);
            }

            @Override
            public Boolean getSync() {
                // The native boolean is autoboxed here, so getSync never returns null.
                return nativeAutoAdjustGetSync();
            }

            @Override
            public void set(Boolean value, OnCompletion onResult, OnRemoteError onResultCallback) {
                nativeAutoAdjustSet(value, onResult, onResultCallback);
            }

            @Override
            public ErrorCode setSync(Boolean value) {
                return nativeAutoAdjustSetSync(value);
            }

            @Override
            public ErrorCode subscribe(OnReceived<Boolean> onReceivedCallback) {
                // The ErrorCode from the native registration is returned unchanged. unsubscribe
                // takes no argument, so the Java side never says which callback to drop.
                return nativeAutoAdjustSubscribe(onReceivedCallback);
            }

            @Override
            public void unsubscribe() {
                nativeAutoAdjustUnsubscribe();
            }
        };
    }

    /**
     * subscribe and unsubscribe are not overridden here, so their behaviour comes from
     * PropertyNonsubscribable.
     */
    public final Property<ThermalValue> min() {
        return new PropertyNonsubscribable<ThermalValue>() {
            @Override
            public boolean isAvailable() {
                return nativeMinIsAvailable();
            }

            @Override
            public void get(OnReceived<ThermalValue> onReceivedCallback, OnRemoteError onError) {
                // The native callback delivers a bare Double. The lambda tags it as KELVIN before
                // passing it on, so a native 300.0 reaches the caller as ThermalValue(300.0,
                // KELVIN). The error callback is passed through untouched.
                nativeMinGet(doubleResult -> onReceivedCallback.onReceived(new ThermalValue(doubleResult, TemperatureUnit.KELVIN)), onError);
            }

            @Override
            public ThermalValue getSync() {
                return new ThermalValue(nativeMinGetSync(), TemperatureUnit.KELVIN);
            }

            @Override
            public void set(ThermalValue value, OnCompletion onResult, OnRemoteError onResultCallback) {
                // asKelvin().value strips the unit and sends only the Kelvin number. A null value
                // fails with NullPointerException on this dereference.
                nativeMinSet(value.asKelvin().value, onResult, onResultCallback);
            }

            @Override
            public ErrorCode setSync(ThermalValue value) {
                return nativeMinSetSync(value.asKelvin().value);
            }
        };
    }

    /**
     * Follows the same Kelvin conversion path as min(), in both directions, against the max
     * natives.
     */
    public final Property<ThermalValue> max() {
        return new PropertyNonsubscribable<ThermalValue>() {
            @Override
            public boolean isAvailable() {
                return nativeMaxIsAvailable();
            }

            @Override
            public void get(OnReceived<ThermalValue> onReceivedCallback, OnRemoteError onError) {
                nativeMaxGet(doubleResult -> onReceivedCallback.onReceived(new ThermalValue(doubleResult, TemperatureUnit.KELVIN)), onError);
            }

            @Override
            public ThermalValue getSync() {
                return new ThermalValue(nativeMaxGetSync(), TemperatureUnit.KELVIN);
            }

            @Override
            public void set(ThermalValue value, OnCompletion onResult, OnRemoteError onResultCallback) {
                nativeMaxSet(value.asKelvin().value, onResult, onResultCallback);
            }

            @Override
            public ErrorCode setSync(ThermalValue value) {
                return nativeMaxSetSync(value.asKelvin().value);
            }
        };
    }

    /**
     * Has the same Boolean shape as autoAdjust, including the unboxing of null, but cannot be
     * subscribed.
     */
    public final Property<Boolean> active() {
        return new PropertyNonsubscribable<Boolean>() {
            @Override
            public boolean isAvailable() {
                return nativeActiveIsAvailable();
            }

            @Override
            public void get(OnReceived<Boolean> onReceivedCallback, OnRemoteError onError) {
                nativeActiveGet(onReceivedCallback, onError);
            }

            @Override
            public Boolean getSync() {
                return nativeActiveGetSync();
            }

            @Override
            public void set(Boolean value, OnCompletion onResult, OnRemoteError onResultCallback) {
                nativeActiveSet(value, onResult, onResultCallback);
            }

            @Override
            public ErrorCode setSync(Boolean value) {
                return nativeActiveSetSync(value);
            }

        };
    }

    /**
     * These natives are instance methods, so JNI receives this ScaleController as the calling
     * object. Their value parameters are primitive boolean or double, never the boxed or
     * ThermalValue types.
     */
    private native void nativeAutoAdjustSet(boolean autoAdjust, OnCompletion onResult, OnRemoteError onResultCallback);

    private native ErrorCode nativeAutoAdjustSetSync(boolean autoAdjust);

    private native void nativeMinSet(double min, OnCompletion onResult, OnRemoteError onResultCallback);

    private native ErrorCode nativeMinSetSync(double min);

    private native void nativeMaxSet(double max, OnCompletion onResult, OnRemoteError onResultCallback);

    private native ErrorCode nativeMaxSetSync(double max);

    private native void nativeActiveSet(boolean active, OnCompletion onResult, OnRemoteError onResultCallback);

    private native ErrorCode nativeActiveSetSync(boolean active);

    private native void nativeAutoAdjustGet(OnReceived<Boolean> onReceivedCallback, OnRemoteError onError);

    private native boolean nativeAutoAdjustGetSync();

    /**
     * The callback is typed OnReceived<Double>, which carries the raw Kelvin number that min()
     * rewraps.
     */
    private native void nativeMinGet(OnReceived<Double> onReceivedCallback, OnRemoteError onError);

    private native double nativeMinGetSync();

    private native void nativeMaxGet(OnReceived<Double> onReceivedCallback, OnRemoteError onError);

    private native double nativeMaxGetSync();

    private native void nativeActiveGet(OnReceived<Boolean> onReceivedCallback, OnRemoteError onError);

    private native boolean nativeActiveGetSync();

    private native ErrorCode nativeAutoAdjustSubscribe(OnReceived<Boolean> onNotificationCallback);

    private native void nativeAutoAdjustUnsubscribe();

    private native boolean nativeAutoAdjustIsAvailable();

    private native boolean nativeMinIsAvailable();

    private native boolean nativeMaxIsAvailable();

    private native boolean nativeActiveIsAvailable();
}
