package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayDeque;
import java.util.Deque;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
class MovingAverage {
    private final int size;
    private final Deque<BigDecimal> window = new ArrayDeque<>();
    private BigDecimal sum = BigDecimal.ZERO;

    MovingAverage(int size) {
        this.size = size;
    }

    void add(BigDecimal value) {
        window.addLast(value);
        sum = sum.add(value);
        if (window.size() > size) {
            sum = sum.subtract(window.removeFirst());
        }
    }

    BigDecimal getAverage() {
        if (window.isEmpty()) {
            return BigDecimal.ZERO;
        }
        return sum.divide(BigDecimal.valueOf(window.size()), MathContext.DECIMAL64);
    }
}
