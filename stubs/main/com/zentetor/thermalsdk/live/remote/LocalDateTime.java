package com.zentetor.thermalsdk.live.remote;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public class LocalDateTime {
    /** Milliseconds since the epoch. */
    public final long epochMillis;

    private LocalDateTime(long epochMillis) {
        this.epochMillis = epochMillis;
    }

    public static LocalDateTime of(long epochMillis) {
        return new LocalDateTime(epochMillis);
    }

    @Override
    public String toString() {
        return java.time.Instant.ofEpochMilli(epochMillis).toString();
    }
}
