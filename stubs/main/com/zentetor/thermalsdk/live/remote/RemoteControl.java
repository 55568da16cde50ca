package com.zentetor.thermalsdk.live.remote;

// Stand-in for a type the app reaches through Camera.getRemoteControl().
/** Remote control of the connected stand-in camera: its calibration and temperature (gain) ranges. */
public class RemoteControl {
    private final Calibration calibration = new Calibration();
    private final TemperatureRange temperatureRange = new TemperatureRange();

    public RemoteControl() {
    }

    public Calibration getCalibration() {
        return calibration;
    }

    public TemperatureRange getTemperatureRange() {
        return temperatureRange;
    }
}
