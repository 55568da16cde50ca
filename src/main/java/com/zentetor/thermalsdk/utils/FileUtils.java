package com.zentetor.thermalsdk.utils;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 * This class provide utility functions related to files.
 */

public final class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Returns a path in absPath's directory named <name>_<n>.<extension>, with n counting up from
     * 1 until no entry has that name. For example, "/d/a.jpg" with "jpg" gives "/d/a_1.jpg", or
     * "/d/a_2.jpg" if that exists. The extension is passed without a dot.
     */
    public static String prepareFileNameCopy(String absPath, String extension) {
        File containingDir = new File(absPath).getParentFile();
        String plainName = plainName(absolutePathToName(absPath));
        String plainExt = extension;
        String newName;
        int initialIndex = 1;
        // A do-while, so even the first candidate carries "_1" and the unchanged name is never
        // returned.
        do {
            StringBuilder sb = new StringBuilder();
            sb.append(plainName).append("_").append(initialIndex).append(".").append(plainExt);
            newName = sb.toString();
            initialIndex++;
        } while (containsFile(containingDir, newName));
        StringBuilder sb2 = new StringBuilder();
        sb2.append(containingDir.getAbsolutePath()).append(File.separator).append(newName);
        return sb2.toString();
    }

    /**
     * Reuses the text after the last dot of absPath as the extension.
     */
    public static String prepareFileNameCopy(String absPath) {

        return prepareFileNameCopy(absPath, plainExt(absPath));
    }

    /**
     * This function prepare the name of the file, used for saving.<br>
     * Method prepares name from given data, then checks if file already exists. <br>
     * If file does not exists, returned filename will be same as the one that was generated.<br>
     * It it exists, the function will prepare a names with increased number and check if it exists<br>
     * The checking will be continued until prepared filename will not match with any of existing files.<br>
     * <p>
     * <b>Note:</b><br> Make sure that parentDir and fileExtension are valid!
     * </p><p>
     * <b>Warning:</b><br> Folder may contains files which was created right after the check!
     * </p>
     *
     * @param parentDir     not null - parent directory for all files
     * @param filePrefix    not null - prefix to be used as part of the file name
     * @param fileExtension not null or empty - extension of the file. Must be provided with or without ".", doesn't matter. ie, "png"
     * @return File name for saving data
     * @throws IllegalArgumentException when any parameter is null
     */
    public static String prepareUniqueFileName(String parentDir, String filePrefix, String fileExtension) {
        if (parentDir == null) {
            throw new IllegalArgumentException("Parent directory path cannot be null!");
        }

        File dir = new File(parentDir);

        if (dir.exists() && !dir.isDirectory()) {
            throw new IllegalArgumentException("Given path does not point to a directory: " + parentDir);
        }

        if (filePrefix == null) {
            throw new IllegalArgumentException("File prefix cannot be null! It may be empty instead.");
        }

        if (fileExtension == null || fileExtension.isEmpty()) {
            throw new IllegalArgumentException("File extension cannot be null or empty.");
        }

        String unifiedFileExtension;

        // Both "png" and ".png" become ".png"; this dotted form is used for the listing filter,
        // for stripping in findUniqueName and for the returned path.
        if (fileExtension.startsWith(".")) {
            unifiedFileExtension = fileExtension;
        } else {
            unifiedFileExtension = "." + fileExtension;
        }

        // Created before listing. A null or empty listing is treated as no clash, so the plain
        // prefix-plus-date name is used.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String dateString = getDateString();
        // Copied into a separate local because unifiedFileExtension is assigned in two branches
        // and so cannot be captured by the lambda below.
        String dotExtension = unifiedFileExtension;
        String[] existingLogFilesList = dir.list((file, name) -> name.endsWith(dotExtension));
        // The base name is filePrefix followed by the timestamp from getDateString; only files
        // with the same extension can clash with it.
        String fileName = findUniqueName(existingLogFilesList, filePrefix + dateString, unifiedFileExtension);

        return parentDir + File.separator + fileName + unifiedFileExtension;

    }

    /**
     * Builds "YYYY_MM_DD_hh-mm-ss", using a 24-hour clock and two-digit fields.
     */
    private static String getDateString() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String month = timePadding(calendar.get(Calendar.MONTH) + 1);
        String day = timePadding(calendar.get(Calendar.DAY_OF_MONTH));
        String hour = timePadding(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = timePadding(calendar.get(Calendar.MINUTE));
        String second = timePadding(calendar.get(Calendar.SECOND));

        return year + "_" + month + "_" + day + "_" + hour + "-" + minute + "-" + second;
    }

    /**
     * Pads one digit to two: 7 gives "07", while 12 stays "12".
     */
    private static String timePadding(int nr) {
        if (nr > 9) {
            return String.valueOf(nr);
        }
        return "0" + nr;
    }

    /**
     * Saves data to the file.
     *
     * @param absoluteFilePath file path
     * @param data             file data
     * @return <b>true</b> if file was correctly prepared and saved on disk<br> <b>false</b> if any problem occurs during the process
     */
    public static boolean saveToFile(String absoluteFilePath, String data) {
        // Returns false only after a logged IOException. The writer uses the platform default
        // charset.
        boolean successful = false;
        try {
            File f = new File(absoluteFilePath);
            // An existing file is kept here, and FileOutputStream then truncates it, so old
            // content is replaced.
            f.createNewFile();

            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(f))) {
                outputStreamWriter.write(data);
                outputStreamWriter.flush();
            }

            successful = true;
        } catch (IOException e) {
            ThermalLog.e(TAG, "IOException: saveToFile() failed: " + e.toString());
        }
        return successful;
    }

    /**
     * Saves data to the file.
     *
     * @param absoluteFilePath file path
     * @param data             file data
     * @return <b>true</b> if file was correctly prepared and saved on disk<br> <b>false</b> if any problem occurs during the process
     */
    public static boolean saveToFile(String absoluteFilePath, byte[] data) {
        boolean successful = false;
        try {
            File f = new File(absoluteFilePath);
            f.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(f)) {
                fos.write(data);
                fos.flush();
            }
            successful = true;
        } catch (IOException e) {
            ThermalLog.e(TAG, "IOException: saveToFile() failed: " + e.toString());
        }
        return successful;
    }

    /**
     * Appends "-1", "-2", ... to initialName until no listed file matches it once fileExtension is
     * cut off. For example, existing "a.png" and "a-1.png" give "a-2". Every entry must end with
     * fileExtension or the substring below fails; the list filter in prepareUniqueFileName ensures
     * this.
     */
    private static String findUniqueName(String[] existingFiles, String initialName, String fileExtension) {
        String tempFileName = initialName;
        int appendIndex = 1;

        if (existingFiles == null || existingFiles.length == 0) {
            return tempFileName;
        }

        for (int i = 0; i < existingFiles.length; i++) {
            String existingName = existingFiles[i].substring(0, existingFiles[i].length() - fileExtension.length());
            if (existingName.equals(tempFileName)) {
                int appendedIndexLength = 1;

                // The first clash appends "-1"; later clashes replace the old trailing number,
                // which is appendIndex - 1: one digit up to 9 and two from 10, so "a-10" becomes
                // "a-11".
                if (appendIndex == 1) {
                    tempFileName = tempFileName + "-" + appendIndex;
                } else {
                    if (appendIndex > 10) {
                        appendedIndexLength = 2;
                    }
                    tempFileName = tempFileName.substring(0, tempFileName.length() - appendedIndexLength) + appendIndex;
                }
                appendIndex++;
                // restart the scan so the new name is checked against every existing file
                i = -1;
            }
        }
        return tempFileName;
    }

    /**
     * Returns name of the file, cropped from given url<br>
     * Method does not check if file exists!<br> The file extension does not matter!
     *
     * @param url remote url
     * @return latest element of url path
     */
    public static String urlToName(String url) {
        String formattedUrl = url;
        String urlSeparator = "/";
        if (url.endsWith(urlSeparator)) {
            formattedUrl = url.substring(0, url.length() - 1);
        }
        int lastSeparator = formattedUrl.lastIndexOf(urlSeparator);
        return formattedUrl.substring(lastSeparator + 1);
    }

    /**
     * Returns name from the remote path<br> Both "/" and "\\" are supported as separators.
     *
     * @param path remote path
     */
    public static String remotePathToName(String path) {
        // Whichever separator comes last wins, so "C:\\d/f.txt" gives "f.txt".
        if (path.endsWith("/") || path.endsWith("\\")) {
            path = path.substring(0, path.length() - 1);
        }
        int lastSeparator = Math.max(path.lastIndexOf("/"), path.lastIndexOf("\\"));

        return path.substring(lastSeparator + 1);
    }

    public static String absolutePathToName(String absolutePath) {
        return new File(absolutePath).getName();
    }

    /**
     * Adds given name suffix to the name of the file.
     * Returns name in absolute path format.
     */
    public static String addNameSuffix(String originalAbsolutePath, String nameSuffix) {
        // For example, "/d/a.jpg" with "_x" gives "/d/a_x.jpg".
        String name = plainName(originalAbsolutePath);
        String ext = plainExt(originalAbsolutePath);

        return name + nameSuffix + "." + ext;
    }

    /**
     * The condition lastDot > 0 keeps names starting with a dot whole: ".cfg" stays ".cfg", while
     * "a.b.c" gives "a.b".
     */
    private static String plainName(String name) {
        int lastDot = name.lastIndexOf(".");
        if (lastDot > 0) {
            return name.substring(0, lastDot);
        } else {
            return name;
        }
    }

    private static String plainExt(String name) {
        int lastDot = name.lastIndexOf(".");
        if (lastDot > 0) {
            return name.substring(lastDot + 1);
        } else {
            return "";
        }
    }

    private static boolean containsFile(File dir, String name) {
        for (File f : dir.listFiles()) {
            if (f.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
