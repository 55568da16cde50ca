package com.zentetor.thermalsdk.androidsdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper for Files and Folder operations
 */
public class AndroidFilesUtil {

    private static final String THERMAL_IMAGE_EXTENSION    = ".jpg";
    private static final String THERMAL_SEQUENCE_EXTENSION = ".csq";
    private static final String THERMAL_SEQUENCE_EXTENSION_ALT = ".seq";

    public enum ListSortFlag {
        SORT_BY_LAST_MODIFIED,
        SORT_BY_NAME
    }


    /**
     * List thermal image and sequence files under directory
     *
     * @param absoluteDirectoryPath Absolute directory path
     * @return array of Strings with file names, or null if the path is not a directory
     */
    public static String[] listFilesUnderDir(String absoluteDirectoryPath) {
        return listFilesUnderDir(absoluteDirectoryPath, null);
    }

    /**
     * List thermal image and sequence files under directory and sort them according to the flag
     *
     * @param absoluteDirectoryPath Absolute directory path
     * @param flag Sort order, or null for no sorting
     * @return sorted array of Strings with file names, or null if the path is not a directory
     */
    public static String[] listFilesUnderDir(String absoluteDirectoryPath, ListSortFlag flag) {
        File dir = new File(absoluteDirectoryPath);
        if (dir.exists() && dir.isDirectory()) {
            FilenameFilter filter = (dir1, filename) -> isThermalImageFile(filename)
                    || isSequenceFile(filename);
            String[] filesList = dir.list(filter);

            if (flag != null) {
                if (flag == ListSortFlag.SORT_BY_NAME) {
                    // Natural String order is case-sensitive: "B.jpg" sorts before "a.jpg".
                    Arrays.sort(filesList);
                }
                else if (flag == ListSortFlag.SORT_BY_LAST_MODIFIED) {
                    // Sorts oldest first by modification time. A file removed meanwhile reports 0
                    // and sorts to the front.
                    Arrays.sort(filesList, (f1, f2) -> {
                        File file1 = new File(dir, f1);
                        File file2 = new File(dir, f2);
                        return Long.compare(file1.lastModified(), file2.lastModified());
                    });
                }
            }
            return filesList;
        }
        return null;
    }

    /**
     * Copy thermal image and sequence files from one directory to another
     *
     * @param fromDirectoryPath Absolute path to directory from which files should be copied
     * @param toDirectoryPath Absolute path to directory to which files should be copied
     * @param override Not used; existing files in toDirectoryPath are always overwritten
     * @return Number of successfully copied files, or -1 if fromDirectoryPath is not a directory
     */
    public static int copyFiles(String fromDirectoryPath,
                                String toDirectoryPath, boolean override) {
        File fromDirectory = new File(fromDirectoryPath);
        File toDirectory   = new File(toDirectoryPath);

        if (fromDirectory.exists() && fromDirectory.isDirectory()) {
            // The mkdirs result is ignored. If creation fails, every copy fails and 0 is returned.
            toDirectory.mkdirs();
            int copiedFiles = 0;
            String[] fileList = AndroidFilesUtil.listFilesUnderDir(fromDirectoryPath);
            if (fileList == null) {
                return 0;
            }
            for (String inputFile : fileList) {
                // A failed file does not stop the loop. The count includes only successful copies.
                if (copyFile(fromDirectoryPath, inputFile, toDirectoryPath)) {
                    copiedFiles++;
                }
            }
            return copiedFiles;
        }
        return -1;
    }

    private static boolean copyFile(String inputPath, String inputFile, String outputPath) {
        try (InputStream in = new FileInputStream(inputPath + File.separator + inputFile);
             // FileOutputStream truncates an existing target, so a same-named file is always
             // replaced.
             OutputStream out = new FileOutputStream(outputPath + File.separator + inputFile)) {

            byte[] buffer = new byte[1024];
            int read;
            // Only the bytes read in each pass are written, because the last chunk may be partial.
            // For example, a 2500-byte file copies as 1024 + 1024 + 452.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Get image thumbnail
     *
     * @param cr Content resolver
     * @param path Image path
     * @return Image bitmap
     */
    public static Bitmap getThumbnail(ContentResolver cr, String path) {

        // The row matches only if DATA equals the given path exactly, so the path must be the
        // absolute path the media store recorded.
        Cursor ca = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=?",
                new String[] {path}, null);
        if (ca != null && ca.moveToFirst()) {
            int id = ca.getInt(ca.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            ca.close();
            // Returns a MICRO_KIND thumbnail. Without a matching row the method returns null.
            return MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null );
        }
        if (ca != null) {
            ca.close();
        }
        return null;
    }

    public static void scanMedia(Context context, String filePath) {

        Set<String> paths = new HashSet<>(1);
        paths.add(filePath);

        scanMedia(context, paths);
    }

    public static void scanMedia(Context context, Set<String> filePaths) {
        // The scan is asynchronous and the completion callback does nothing, so this returns
        // before the media store is updated.
        MediaScannerConnection.scanFile(context, filePaths.toArray(new String[0]), null /*mimeTypes*/, (path, uri) -> {
        });
    }

    public static boolean isSequenceFile(String filename) {
        // Both extensions count as sequences. The name is lowercased first, so ".CSQ" matches too.
        return filename.toLowerCase().endsWith(THERMAL_SEQUENCE_EXTENSION)
                || filename.toLowerCase().endsWith(THERMAL_SEQUENCE_EXTENSION_ALT);
    }

    public static boolean isThermalImageFile(String filename) {
        return filename.toLowerCase().endsWith(THERMAL_IMAGE_EXTENSION);
    }
}
