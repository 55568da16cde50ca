package com.zentetor.thermalsdk.live.remote;

import java.util.concurrent.atomic.AtomicInteger;

// Stand-in for a type the app reaches through RemoteControl.getCalibration().
/** Calibration of the stand-in camera. */
public class Calibration {
    private final AtomicInteger nucCount = new AtomicInteger();

    Calibration() {
    }

    /**
     * The non-uniformity correction command. As in the SDK, calling nuc() only returns the command;
     * executing it counts a NUC (the emulated sensor needs none).
     */
    public Command<Void> nuc() {
        return new Command<Void>() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public void execute(OnReceived<Void> onReceived, OnRemoteError onError) {
                executeSync();
                if (onReceived != null) {
                    onReceived.onReceived(null);
                }
            }

            @Override
            public Void executeSync() {
                nucCount.incrementAndGet();
                return null;
            }
        };
    }

    /** How many NUC commands were executed. */
    public int getNucCount() {
        return nucCount.get();
    }
}
