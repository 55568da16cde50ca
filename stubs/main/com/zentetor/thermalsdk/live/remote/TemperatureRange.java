package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.image.TemperatureUnit;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.utils.Pair;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// Stand-in for a type the app reaches through RemoteControl.getTemperatureRange().
/**
 * The stand-in camera's temperature (gain) ranges: high gain -10..140 °C (index 0, selected) and
 * low gain -10..400 °C (index 1). Setting {@link #selectedIndex()} notifies its subscribers.
 */
public class TemperatureRange {
    private final SimpleProperty<List<Pair<ThermalValue, ThermalValue>>> ranges = new SimpleProperty<>(
            Collections.unmodifiableList(Arrays.asList(
                    new Pair<>(new ThermalValue(-10, TemperatureUnit.CELSIUS), new ThermalValue(140, TemperatureUnit.CELSIUS)),
                    new Pair<>(new ThermalValue(-10, TemperatureUnit.CELSIUS), new ThermalValue(400, TemperatureUnit.CELSIUS)))),
            null, false);
    private final SimpleProperty<Integer> selectedIndex = new SimpleProperty<>(0,
            i -> i != null && i >= 0 && i < ranges.getSync().size(), true);

    TemperatureRange() {
    }

    public Property<Integer> selectedIndex() {
        return selectedIndex;
    }

    public Property<List<Pair<ThermalValue, ThermalValue>>> ranges() {
        return ranges;
    }
}
