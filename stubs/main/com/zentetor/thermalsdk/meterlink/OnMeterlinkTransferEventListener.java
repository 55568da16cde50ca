package com.zentetor.thermalsdk.meterlink;

import com.zentetor.thermalsdk.meterlink.model.DataReading;
import com.zentetor.thermalsdk.meterlink.model.MeterFileType;
import com.zentetor.thermalsdk.meterlink.model.SensorPoll;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface OnMeterlinkTransferEventListener {
    void onDataReceived(SensorPoll sensorPoll);
    void onConnectionError(MeterlinkException exception);
    void onLogReadingReceived(DataReading dataReading);
    void onJpegImageReceived(byte[] jpeg);
    void onProgress(MeterFileType fileType, int current, int total);
}
