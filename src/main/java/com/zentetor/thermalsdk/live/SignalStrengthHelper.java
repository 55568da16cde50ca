/*
 * Static entry points for radio signal figures: both public methods hand an rssi and txPower
 * reading, unchanged, to native code, one returning a SignalStrength category and the other an
 * approximate distance.
 */
package com.zentetor.thermalsdk.live;

public class SignalStrengthHelper {
    public static SignalStrength calculateBleSignalStrength(int rssi, int txPower) {
        return SignalStrengthHelper.calculateSignalStrength(rssi, txPower);
    }
    public static double calculateApproximateDistance(int rssi, int txPower) {
        return SignalStrengthHelper.nativeCalculateApproximateDistance(rssi, txPower);
    }

    private native static SignalStrength calculateSignalStrength(int rssi, int txPower);
    private native static double nativeCalculateApproximateDistance(int rssi, int txPower);
}
