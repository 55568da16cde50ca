package com.zentetor.thermalsdk.meterlink.model;

import com.zentetor.thermalsdk.live.remote.LocalDateTime;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public class LogItem {
    public final double value;
    public final String valueUnit;
    public final LocalDateTime time;

    public LogItem(double value, String valueUnit, LocalDateTime time) {
        this.value = value;
        this.valueUnit = valueUnit;
        this.time = time;
    }
}
