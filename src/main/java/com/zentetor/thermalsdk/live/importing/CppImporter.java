package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A class that provides functionality to import media files through a native importer implementation.
 */
class CppImporter implements Importer {

    /**
     * Log tag for the chunking and import messages below.
     */
    private static final String TAG = CppImporter.class.getSimpleName();

    /**
     * Handle to the native importer. Every public method rejects zero with NullPointerException,
     * and this class never deletes the handle.
     */
    private long mNativeInstance;

    /**
     * Private, so Java code outside this class cannot construct one. The handle is supplied by the
     * caller, not created here.
     */
    private CppImporter(long nativeInstance) {
        this.mNativeInstance = nativeInstance;
    }

    /**
     * List all images from a specific root folder.
     *
     * @deprecated use {@link #listImages(FolderReference)} instead
     * @param reference The reference on location and path of the folder where the import should start
     * @param flags Optional flags for filtering data, make sure you understand the expected results before using flags
     * @return A list of all the found files {@link FileInfo}
     * @throws IOException
     */
    @Override
    @Deprecated
    public List<FileInfo> listImages(FolderReference reference, ListFlag... flags) throws IOException {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling listImages()");
        }
        // The flags are reduced to two booleans, and only those two reach native code.
        boolean recursive = ListFlag.isRecursive(flags);
        boolean includeHidden = ListFlag.isShowHidden(flags);
        // Arrays.asList wraps the native array in a fixed-size list: add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(nativeListImages(mNativeInstance, reference, recursive, includeHidden));
    }

    /**
     * List all images from a specific root folder.
     *
     * @param reference The reference to the folder where the scanner should start
     * @return A list of all the found files {@link FileInfo}
     * @throws IOException
     */
    @Override
    public List<FileInfo> listImages(FolderReference reference) throws IOException {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling listImages()");
        }

        // false - no recursive search
        // false - do not include hidden files
        boolean recursive = false;
        boolean includeHidden = false;

        return Arrays.asList(nativeListImages(mNativeInstance, reference, recursive, includeHidden));
    }

    /**
     * List all workfolders.
     * The folder reference and flags are currently ignored.
     *
     * @deprecated use {@link #listWorkfolders()} instead
     * @param reference The reference on location and path of the folder where the import should start
     * @param listSubDirectories Optional flags for filtering data
     * @return A list of all the found folders {@link FolderInfo}
     * @throws IOException
     */
    @Override
    @Deprecated
    public List<FolderInfo> listWorkfolders(FolderReference reference, ListFlag... listSubDirectories) throws IOException {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling listWorkfolders()");
        }
        // The reference and flags are not passed on, so this gives the same result as
        // listWorkfolders().
        return Arrays.asList(nativeListWorkfolders(mNativeInstance));
    }

    /**
     * List all workfolders.
     *
     * @return A list of all the found folders {@link FolderInfo}
     * @throws IOException
     */
    @Override
    public List<FolderInfo> listWorkfolders() throws IOException {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling listWorkfolders()");
        }
        return Arrays.asList(nativeListWorkfolders(mNativeInstance));
    }

    /**
     * Create a new Import operation by supplying an image reference. The destination path defines the path where the image(s) are saved on the local device.
     * Example input: {@code /Users/myname/Desktop/directory/} the destination folder on the local machine.
     *
     * @param fileReference The image to import
     * @param destinationPath The location you want to store the imported images
     * @param collisionOption How the importer should behave when a file has the same name as the local file
     * @param onCompletion Callback that is called when the transfer is completed
     * @param onError Callback that is called if there is an error importing the files
     * @param progressCallback Progress report connection
     */
    @Override
    public void importFile(FileReference fileReference, String destinationPath, CollisionOption collisionOption, OnCompletion onCompletion, OnError onError, ProgressCallback progressCallback) {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling importFile()");
        }
        nativeImportFile(mNativeInstance, fileReference, destinationPath, collisionOption, onCompletion, onError,
            progressCallback
        );
    }

    @Override
    public void importFiles(List<FileReference> fileReferences, String destinationPath, CollisionOption collisionOption, OnFileCompletion onCompletion, OnFileError onError, ProgressCallback progressCallback) {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling importFile()");
        }
        // At most 100 references go to each native call. For example, 250 references become three
        // calls of 100, 100 and 50.
        List <FileReference[]> arrays = splitListIntoMultipleArrays(fileReferences, 100);

        // Used only to number chunks in the log.
        int chunk = 0;
        for (FileReference[] arrayItem : arrays) {
            ThermalLog.d(TAG, "nativeImportFiles() chunk=" + (chunk++) + ", size=" + arrayItem.length);
            // Chunks are sent in list order. The same callbacks receive events from every chunk,
            // so one importFiles call can produce completions and errors from several native
            // calls.
            nativeImportFiles(mNativeInstance, arrayItem, destinationPath, collisionOption, onCompletion, onError, progressCallback);
        }
    }

    /**
     * Splits the list into arrays in the original order. Every array but the last holds exactly
     * arrayItemsMaxCount items. An empty list yields one empty array, so importFiles still makes
     * one native call.
     */
    private List<FileReference[]> splitListIntoMultipleArrays(List<FileReference> largeList, int arrayItemsMaxCount) {
        ThermalLog.d(TAG, "splitListIntoMultipleArrays() input list size=" +largeList.size() + ", chunk size=" + arrayItemsMaxCount);
        // Rejects a zero or negative size before it is used as a divisor. The log line above
        // already calls size(), so a null list fails there first.
        if (arrayItemsMaxCount <= 0) {
            throw new IllegalArgumentException("Parameter arrayItemsMaxCount must be greater than 0");
        }
        // A zero-length template makes toArray allocate a new FileReference array of the right
        // size.
        FileReference[] arrayTemplate =  new FileReference[0];
        final List<FileReference[]> outputList;
        // A list of exactly arrayItemsMaxCount items also takes this path, giving a single chunk.
        if (largeList.size() <= arrayItemsMaxCount) {
            ThermalLog.d(TAG, "Input list size=" +largeList.size() + " - returning whole list, no need to split it");
            outputList = new ArrayList<>(1);

            // One single chunk contains whole input list
            outputList.add(largeList.toArray(arrayTemplate));
        } else {
            // For 250 items with a chunk size of 100, this gives 2 full chunks and a last chunk of
            // 50, so 3 chunks in total.
            int fullChunksCount = largeList.size() / arrayItemsMaxCount;
            int lastChunkSize = largeList.size() % arrayItemsMaxCount;
            // When the size divides exactly, for example 200 items, no empty trailing chunk is
            // added: 2 chunks.
            final int totalNumberOfChunks = (lastChunkSize == 0) ? fullChunksCount : fullChunksCount + 1;
            ThermalLog.d(TAG, "Input " + largeList.size() + " items divided into " + totalNumberOfChunks + " chunks");
            ThermalLog.d(TAG, "Full chunks (size=" + arrayItemsMaxCount + "): "+ fullChunksCount +", lastChunkSize=" + lastChunkSize);
            outputList = new ArrayList<>(totalNumberOfChunks);

            for (int chunkIndex = 0; chunkIndex < totalNumberOfChunks; ++chunkIndex) {
                int fromIndex = chunkIndex * arrayItemsMaxCount;
                int toIndex = fromIndex + arrayItemsMaxCount; // toIndex is exclusive and should be out of range for full chunk
                // Clamps the last chunk to the list end. For 250 items, chunk 2 runs from 200 to
                // 250 rather than 300.
                toIndex = Math.min(toIndex, largeList.size());

                ThermalLog.d(TAG, "Populate chunk #" + chunkIndex + ", LargeList-fromIndex (inclusive):" + fromIndex + ", LargeList-toIndex (exclusive):" + toIndex);
                List<FileReference> chunkList = largeList.subList(fromIndex, toIndex);
                // toArray copies the view's elements, so the arrays do not change if the list is
                // modified later.
                FileReference[] singleArray = chunkList.toArray(arrayTemplate);
                outputList.add(singleArray);
            }
        }

        return outputList;
    }

    /**
     * Create a new Import Operation by supplying a fileReference as reference. The method returns the file data into the memory.
     *
     * @param fileReference The image to import
     * @param onReceived Callback with the received file data.
     * @param onError Is called if there is an error in file receiving process
     * @param progressCallback Is called during the data receiving
     */
    @Override
    public void importFile(FileReference fileReference, OnReceived onReceived, OnError onError, ProgressCallback progressCallback) {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling importFileToMemory()");
        }
        // Data is delivered through onReceived rather than written to a destination path.
        nativeImportFileToMemory(mNativeInstance, fileReference, onReceived, onError, progressCallback);
    }

    /**
     * Cancel all import progresses that are currently running.
     */
    @Override
    public void cancelAll() {
        if (mNativeInstance == 0) {
            throw new NullPointerException("Native instance pointer is null when calling cancelAll()");
        }
        nativeCancelAll(mNativeInstance);
    }

    private static native FileInfo[] nativeListImages(long nativeInstance, FolderReference rootFolder, boolean recursive, boolean includeHidden);
    private static native FolderInfo[] nativeListWorkfolders(long nativeInstance);
    private static native void nativeImportFile(long nativeInstance, FileReference file, String destinationPath, CollisionOption collisionOption, OnCompletion onCompletion, OnError onError, ProgressCallback progressCallback);
    private static native void nativeImportFiles(long mNativeInstance, FileReference[] fileReferences, String destinationPath, CollisionOption collisionOption, OnFileCompletion onCompletion, OnFileError onError, ProgressCallback progressCallback);
    private static native void nativeImportFileToMemory(long nativeInstance, FileReference fileReference, OnReceived onReceived, OnError onError, ProgressCallback progressCallback);
    private static native void nativeCancelAll(long nativeInstance);

}
