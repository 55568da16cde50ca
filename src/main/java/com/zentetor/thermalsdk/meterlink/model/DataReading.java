package com.zentetor.thermalsdk.meterlink.model;

import com.zentetor.thermalsdk.live.remote.LocalDateTime;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of one or more readings from the MeterLink, exportable as CSV or JSON.
 */
public class DataReading {
    @Expose
    private final List<String> sensors = new ArrayList<>();
    @Expose
    private final List<LogItem> log = new ArrayList<>();

    private String readingInCsvFormat;
    private String readingInJsonFormat;
    @Expose
    private int recordingRate;

    private DataReading() {
        // No init
    }

    //Called from native code
    private void jAddSensorStringItem(String sensorData) {
        sensors.add(sensorData);
    }

    //Called from native code
    private void jAddLogItem(double value, String valueUnit, LocalDateTime localDateTime) {
        log.add(new LogItem(value, valueUnit, localDateTime));
    }


    /**
     * Number of seconds between each reading. I.e. if the recordingRate is set to 1, the interval between each item in the log list will be 1 second.
     *
     * @return the recording interval in seconds
     */
    public int getRecordingRate() {
        return recordingRate;
    }

    /**
     * Contains all the sensor poll items.
     *
     * @return the sensor recordings
     */
    public List<String> getSensors() {
        // Returns the live list, not a copy; later additions show up here but not in an already
        // cached JSON string.
        return sensors;
    }

    /**
     * The list of automatically saved sensor readings. The interval between the items can be seen using the recordingRate variable.
     *
     * @return the sensor readings list
     */
    public List<LogItem> getLog() {
        return log;
    }

    /**
     * @return a String containing the polls in CSV format
     */
    public String toCsv() {
        return readingInCsvFormat;
    }

    /**
     * Method used for exporting json data files
     *
     * @return a String containing the polls in JSON format
     */
    public String toJson() {
        // Built once and cached; log or sensor items added after the first call are not in the
        // returned JSON.
        if (readingInJsonFormat == null) {
            //Use Gson to create json data, with pretty printing and only mark items exposable when there is an annotation @Expose
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
            readingInJsonFormat = gson.toJson(this);
        }
        return readingInJsonFormat;
    }
}
