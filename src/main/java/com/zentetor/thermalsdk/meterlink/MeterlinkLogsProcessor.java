/*
 * Writes a DataReading to disk as JSON or CSV text. The output path is either built from the
 * caller's name or generated as a unique file in the output directory. The result is the boolean
 * returned by FileUtils.saveToFile.
 */
package com.zentetor.thermalsdk.meterlink;

import java.io.File;

import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.meterlink.model.DataReading;
import com.zentetor.thermalsdk.utils.FileUtils;

public final class MeterlinkLogsProcessor {

    private static final String TAG = MeterlinkLogsProcessor.class.getSimpleName();

    private static final String METERLINK_LOG_FILE_NAME_PREFIX_JSON = "Log_JSON_";
    private static final String METERLINK_LOG_FILE_NAME_PREFIX_CSV = "Log_CSV_";
    private static final String METERLINK_LOG_FILE_NAME_EXTENSION = ".log";

    public boolean processLogData(final DataReading dataReading, final String outputDirectory,
                                  final LogFormat logFormat) {
        return processLogData(dataReading, outputDirectory, null, logFormat);
    }

    public boolean processLogData(DataReading dataReading, String outputDirectory, String outputFileName, final LogFormat logFormat) {
        ThermalLog.d(TAG, "processLogData() reading=" + dataReading + ", outputDir=" + outputDirectory + ", outputFile=" + outputFileName);

        // A relative name is joined to the directory, so "/data" and "a.log" give "/data/a.log".
        // An absolute name, or a null directory, leaves the name as given. A null name stays null
        // and triggers unique-name generation below.
        String currentLogFile = (outputFileName != null && outputDirectory != null && !new File(outputFileName).isAbsolute())
                ? new File(outputDirectory, outputFileName).getPath() : outputFileName;

        // A null logFormat makes this switch throw NullPointerException.
        switch (logFormat) {
            case JSON:
                if (currentLogFile == null) {
                    // JSON and CSV files get different prefixes but the same ".log" extension.
                    currentLogFile = FileUtils.prepareUniqueFileName(outputDirectory, METERLINK_LOG_FILE_NAME_PREFIX_JSON, METERLINK_LOG_FILE_NAME_EXTENSION);
                }
                return FileUtils.saveToFile(currentLogFile, dataReading.toJson());
            case CSV:
                if (currentLogFile == null) {
                    currentLogFile = FileUtils.prepareUniqueFileName(outputDirectory, METERLINK_LOG_FILE_NAME_PREFIX_CSV, METERLINK_LOG_FILE_NAME_EXTENSION);
                }
                return FileUtils.saveToFile(currentLogFile, dataReading.toCsv());
            default:
                return false;
        }
    }

    public enum LogFormat {
        JSON, CSV;
    }

}
