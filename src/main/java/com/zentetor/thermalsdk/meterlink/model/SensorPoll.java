/*
 * Holds one poll of a meter: a list of per-channel readings plus the device description, filled in
 * through private callbacks that are marked as called from native code. jInitializeChannels must
 * run first, because the other setters look up channels by index in the list it creates. Each
 * later setter writes one group of fields into the Channel at the given index.
 */
package com.zentetor.thermalsdk.meterlink.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Representation of one or more readings from the MeterLink.
 */
@SuppressWarnings("unused")
public class SensorPoll {

    private static final String TAG = SensorPoll.class.getSimpleName();
    public List<Channel> channels;
    public DeviceInfo deviceInfo;

    private SensorPoll() {
        // no init
    }

    //Called from native code
    private void jInitializeChannels(int numberOfChannels) {
        // When the count matches, the existing Channel objects are kept and later setters
        // overwrite their fields, so values from a previous poll remain until they are replaced.
        // For example, initialising with 3 twice keeps the same three objects, while 3 followed by
        // 2 builds two fresh ones.
        if (channels != null && channels.size() == numberOfChannels) {
            // No need to allocate new channel items
            return;
        }

        channels = new ArrayList<>();
        for (int i = 0; i < numberOfChannels; i++) {
            channels.add(new Channel());
        }
    }

    //Called from native code
    private void jSetSensorEnumsData(int channelIndex, SensorQuantity quantity, SensorAuxInfo auxType, SensorMeasureInfo measureInfo) {
        // Out-of-range indexes are ignored here: index 2 with two channels returns without any
        // change. The other setters have no such check and throw IndexOutOfBoundsException for the
        // same index.
        if (channels.isEmpty() || channels.size() <= channelIndex) {
            return;
        }

        Channel channel = channels.get(channelIndex);
        channel.quantity = quantity;
        channel.auxInfo = auxType;
        channel.measure = measureInfo;
    }

    //Called from native code
    private void jSetPrimitiveTypesChannelData(int channelIndex, double value, Date timestamp, int precision,
                                               boolean isDifference,
                                               boolean isValueValid, boolean isActive) {
        Channel channel = channels.get(channelIndex);
        channel.rawValue = value;
        channel.timestamp = timestamp;
        channel.precision = precision;
        channel.isDifference = isDifference;
        channel.isValueValid = isValueValid;
        channel.isActive = isActive;
    }

    //Called from native code
    private void jSetStringTypesChannelData(int channelIndex, String rawQuantity, String rawUnit) {
        Channel channel = channels.get(channelIndex);
        channel.rawQuantity = rawQuantity;
        channel.rawUnit = rawUnit;
    }

    //Called from native code
    private void jSetIntegerTypesChannelData(int channelIndex, Integer index, Integer unitPrefix) {
        Channel channel = channels.get(channelIndex);
        channel.index = index;
        channel.unitPrefix = unitPrefix;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SensorPoll that = (SensorPoll) o;

        // Channels are compared pairwise in list order, then the device info, which must be
        // non-null on this side.
        if (!areChannelListsEqual(channels, that.channels)) return false;
        return deviceInfo.equals(that.deviceInfo);

    }

    @Override
    public int hashCode() {
        // List.hashCode combines the element hashes in order, which matches the pairwise
        // comparison done in equals.
        int result = channels.hashCode();
        result = 31 * result + deviceInfo.hashCode();
        return result;

    }

    private boolean areChannelListsEqual(List<Channel> c1, List<Channel> c2) {
        if (c1.size() != c2.size()) {
            return false;
        }

        for (int i = 0; i < c1.size(); i++) {
            if (!c1.get(i).equals(c2.get(i))) {
                return false;
            }
        }

        return true;
    }

    private String channelListToString(List<Channel> channels) {
        StringBuilder sb = new StringBuilder();

        sb.append("[");

        // With two channels a and b, the builder holds "[a, b, " and trimming the last two
        // characters gives "[a, b]"; an empty list gives "[]".
        for (Channel c : channels) {
            sb.append(c).append(", ");
        }

        // Drop the trailing separator, if any channel was appended
        String result = channels.isEmpty() ? sb.toString() : sb.substring(0, sb.length() - 2);

        return result.concat("]");
    }

    @Override
    public String toString() {
        return "SensorPoll{" +
                "channels=" + channelListToString(channels) +
                ", deviceInfo=" + deviceInfo +
                '}';
    }
}
