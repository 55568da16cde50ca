/*
 * Reads thermal images and folders from a USB mass storage device attached to the Android host
 * through libaums, rooted at the device's DCIM directory. Every public entry first calls
 * ensureStorageReady, which on first success caches the DCIM handle in mMassStorageImagesRoot for
 * later calls, while a failure leaves its cause in mLastException. Listing methods throw that
 * cause, and import methods map failures onto ImportErrorCategory codes. Listing walks directories
 * through getFiles and getWorkfolders, building paths with joinPaths; importing resolves a
 * FileReference via locateFile and copies it in 4096-byte chunks. cancelAll sets a volatile flag
 * that the copy loops poll.
 */
package com.zentetor.thermalsdk.androidsdk.live.importing;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.zentetor.thermalsdk.live.importing.CollisionOption;
import com.zentetor.thermalsdk.live.importing.FileInfo;
import com.zentetor.thermalsdk.live.importing.FileReference;
import com.zentetor.thermalsdk.live.importing.FolderInfo;
import com.zentetor.thermalsdk.live.importing.FolderReference;
import com.zentetor.thermalsdk.live.importing.Importer;
import com.zentetor.thermalsdk.live.importing.ListFlag;
import com.zentetor.thermalsdk.live.importing.Location;
import com.zentetor.thermalsdk.live.importing.OnCompletion;
import com.zentetor.thermalsdk.live.importing.OnError;
import com.zentetor.thermalsdk.live.importing.OnFileCompletion;
import com.zentetor.thermalsdk.live.importing.OnFileError;
import com.zentetor.thermalsdk.live.importing.OnReceived;
import com.zentetor.thermalsdk.live.importing.ProgressCallback;
import com.zentetor.thermalsdk.live.remote.LocalDateTime;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Android specific Importer implementation.
 *
 */
@SuppressWarnings("WeakerAccess")
class UsbAndroidImporter implements Importer
{
    private static final String TAG = UsbAndroidImporter.class.getSimpleName();

    /**
     * Directory name matched at the file system root in prepareMassStorage; every FileReference
     * path is resolved relative to the directory found.
     */
    private static final String USB_IMAGES_ROOT_DIR_NAME = "DCIM";
    /**
     * Chunk size for both copy loops; a 10000-byte file is read as 4096, 4096 and 1808 bytes.
     */
    private static final int BUFFER_SIZE = 4096;

    private Context mContext;
    /**
     * Cause of the latest failed preparation; ensureStorageReady clears it before each attempt,
     * and the listing methods throw it when preparation fails.
     */
    private IOException mLastException;
    /**
     * DCIM directory handle; once non-null, storage counts as ready and preparation is not
     * repeated for this instance.
     */
    private UsbFile mMassStorageImagesRoot;
    /**
     * Set by cancelAll and polled between files and between chunks. Each import call resets it
     * when it starts.
     */
    private volatile boolean cancelled;

    /**
     * Only stores the context; no USB access happens until the first public call.
     */
    UsbAndroidImporter(Context context)
    {
        mContext = context;
    }

    /**
     * Passes the caller's flags through to getFiles, which replaces a null rootFolder with the
     * default IMAGE_BASE root.
     */
    @Override
    @Deprecated
    public List<FileInfo> listImages(FolderReference rootFolder, ListFlag... flags) throws IOException {
        if (!ensureStorageReady()) {
            throw mLastException;
        }

        return getFiles(null, rootFolder, flags);
    }

    @Override
    public List<FileInfo> listImages(FolderReference rootFolder) throws IOException
    {
        if (!ensureStorageReady()) {
            throw mLastException;
        }

        // An array holding one null is passed instead of null, so getFiles still asks ListFlag for
        // the recursive and hidden settings rather than using its own defaults.
        return getFiles(null, rootFolder, new ListFlag[]{null});
    }

    @Override
    @Deprecated
    public List<FolderInfo> listWorkfolders(FolderReference rootFolder, ListFlag... flags) throws IOException
    {
        if (!ensureStorageReady()) {
            throw mLastException;
        }

        return getWorkfolders(null, rootFolder, flags);
    }

    @Override
    public List<FolderInfo> listWorkfolders() throws IOException
    {
        if (!ensureStorageReady()) {
            throw mLastException;
        }

        // Lists from the default root "/" under IMAGE_BASE, with the same one-null flag array as
        // listImages.
        return getWorkfolders(null, getDefaultFolder(), new ListFlag[]{null});
    }

    /**
     * Imports each reference in order through the file-based importFile, wrapping the per-file
     * callbacks so they report which reference finished or failed. A storage failure is reported
     * once with a null reference, and nothing is imported. A cancel seen between files stops the
     * loop without further callbacks.
     */
    @Override
    public void importFiles(List<FileReference> filesList, String destinationPath, CollisionOption collisionOption, OnFileCompletion onFileCompletion, OnFileError onFileError, ProgressCallback progressCallback) {
        cancelled = false;
        if(!ensureStorageReady()){
            onFileError.onFileError(null,ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.MASS_STORAGE_NOT_READY));
            return;
        }
        for(FileReference remoteFile : filesList)
        {
            if(cancelled){
                return;
            }
            importFile(
                    remoteFile,
                    destinationPath,
                    collisionOption,
                    () -> onFileCompletion.onFileCompletion( remoteFile ),
                    error -> onFileError.onFileError( remoteFile,error ),
                    progressCallback);
        }
    }

    /**
     * Copies one file into destinationPath, replacing any existing local file of that name through
     * FileOutputStream. If the loop sees a cancel, neither onCompletion nor onError runs.
     */
    @Override
    public void importFile(FileReference file, String destinationPath, CollisionOption collisionOption, OnCompletion onCompletion, OnError onError, ProgressCallback progressCallback)
    {
        cancelled = false;
        if(!ensureStorageReady()){
            onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.MASS_STORAGE_NOT_READY));
            return;
        }
        try
        {
            UsbFile remoteFileHandle = locateFile(file.getLocation(), file.getPath());
            if (remoteFileHandle == null)
            {
                // Routing a missing file through FileNotFoundException makes it map to
                // FILE_NOT_FOUND rather than GENERAL_IO_ERROR. FileOutputStream throws the same
                // type when the destination can't be opened, so that case lands in the same
                // handler.
                throw new FileNotFoundException();
            }
            // The local name comes from the device-side handle, so the copy keeps the camera's
            // file name inside destinationPath.
            File destinationLocalFile = new File(destinationPath, remoteFileHandle.getName());
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);

            FileOutputStream out = new FileOutputStream(destinationLocalFile);
            // Stays false unless every chunk was written, so the finally block deletes a partial
            // local file after a cancel or a read or write failure.
            boolean finished = false;
            try
            {
                final long length = remoteFileHandle.getLength();

                // The update adds buffer.limit() after clear() has reset the limit to capacity, so
                // i always advances by 4096; only the final chunk is shorter, so the loop still
                // ends past length. Example: length 10000 reads at offsets 0, 4096 and 8192, the
                // last read taking 1808 bytes.
                for (long i = 0; i < length; i += buffer.limit()) {
                    if(cancelled){
                        // Returning here still runs the finally block, which closes the stream and
                        // deletes the partial file; no callback is made.
                        return;
                    }

                    int currRead = (int) Math.min(buffer.capacity(), length - i);
                    // Limiting the buffer makes read fill only the bytes left in the file, and the
                    // write below copies just that many bytes from the backing array.
                    buffer.limit(currRead);
                    remoteFileHandle.read(i, buffer);
                    out.write(buffer.array(), 0, buffer.limit());
                    // Resets position to 0 and the limit to capacity, so the next read fills the
                    // array from its start.
                    buffer.clear();
                }
                finished = true;
            }
            finally
            {
                out.close();
                if (!finished)
                {
                    destinationLocalFile.delete();
                }
            }
            // Runs only after the stream has been closed and the complete file kept.
            onCompletion.onCompletion();
        }
        catch (FileNotFoundException e)
        {
            // Errors raised while a cancel is pending are suppressed, so a cancelled import
            // reports nothing.
            if(!cancelled) {
                onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.FILE_NOT_FOUND));
            }
        }
        catch (IOException e)
        {
            if(!cancelled) {
                onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.GENERAL_IO_ERROR));
            }
        }
    }

    /**
     * Reads one file fully into memory and hands it to onReceived as a single array. It uses the
     * same chunked loop as the file variant, and a cancel seen in the loop returns without any
     * callback.
     */
    @Override
    public void importFile(FileReference file, OnReceived<byte[]> onReceived, OnError onError, ProgressCallback progressCallback)
    {
        cancelled = false;
        if(!ensureStorageReady()){
            onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.MASS_STORAGE_NOT_READY));
            return;
        }
        try
        {
            UsbFile remoteFileHandle = locateFile(file.getLocation(), file.getPath());
            if (remoteFileHandle == null)
            {
                throw new FileNotFoundException();
            }
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);

                // Held as int because ByteArrayOutputStream takes an int initial size; presizing
                // to the file length avoids regrowth while the chunks are appended.
                int intLength = (int) remoteFileHandle.getLength();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream( intLength );

                for (long i = 0; i < intLength; i += buffer.limit()) {
                    if(cancelled){
                        return;
                    }

                    int currRead = (int) Math.min(buffer.capacity(), intLength - i);
                    buffer.limit(currRead);
                    remoteFileHandle.read(i, buffer);
                    outputStream.write(buffer.array(), 0, buffer.limit());
                    buffer.clear();
                }

            // Closing a ByteArrayOutputStream has no effect on its contents; toByteArray still
            // returns every written byte.
            outputStream.close();

            // Checked again so that a cancel arriving after the last chunk still suppresses
            // delivery.
            if(!cancelled) {
                onReceived.onReceived( outputStream.toByteArray() );
            }
        }
        catch (FileNotFoundException e)
        {
            if(!cancelled) {
                onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.FILE_NOT_FOUND));
            }
        }
        catch (IOException e)
        {
            if(!cancelled) {
                onError.onError( ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.GENERAL_IO_ERROR) );
            }
        }
    }
    /**
     * Only sets the flag; a running import notices it at its next file or chunk check, and the
     * next import call clears it.
     */
    @Override
    public void cancelAll(){
        cancelled=true;
    }
    /**
     * The IMAGE_BASE root "/", which locateFile resolves to the DCIM directory itself.
     */
    private static FolderReference getDefaultFolder()
    {
        return new FolderReference(Location.IMAGE_BASE, "/");
    }

    /**
     * Joins two path parts with one slash at the seam, trimming a single trailing slash from the
     * first and a single leading slash from the second. Example: "/" and "a.jpg" give "/a.jpg";
     * "/100IR/" and "/b.jpg" give "/100IR/b.jpg".
     */
    private static String joinPaths(String name1, String name2)
    {
        if (name1.endsWith("/"))
        {
            name1 = name1.substring(0, name1.length() - 1);
        }

        if (name2.startsWith("/"))
        {
            name2 = name2.substring(1);
        }

        return name1 + "/" + name2;
    }

    /**
     * Resolves the folder to a directory handle; when the lookup throws or finds nothing, listing
     * starts at the DCIM root instead.
     */
    private UsbFile getStartingDir(FolderReference rootFolder)
    {
        UsbFile startingDir = null;

        try
        {
            startingDir = locateFile(rootFolder.getLocation(), rootFolder.getPath());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if (startingDir == null)
        {
            startingDir = mMassStorageImagesRoot;
        }

        return startingDir;
    }

    /**
     * Lists JPEG files under a directory. On the outer call directory is null and is resolved from
     * rootFolder. Recursive calls pass the child handle with a FolderReference whose path names
     * it, so each FileReference path stays relative to DCIM. Without flags, listing is recursive
     * and leaves out dot-files.
     */
    private List<FileInfo> getFiles(UsbFile directory, FolderReference rootFolder, ListFlag... flags)
    {
        if (directory == null){
            if(rootFolder == null){
                rootFolder = getDefaultFolder();
            }
            directory = getStartingDir(rootFolder);
        }

        ThermalLog.d(TAG, ">> getFiles() for dir: " + directory.getName());

        List<FileInfo> images = new ArrayList<>();

        boolean recursive = true;
        boolean showHidden = false;
        if (flags != null)
        {
            recursive = ListFlag.isRecursive(flags);
            showHidden = ListFlag.isShowHidden(flags);
        }

        try
        {
            UsbFile[] content = directory.listFiles();

            for (UsbFile file : content)
            {
                printFileInfo(file);

                final String name = file.getName();
                // The child path extends the caller's folder path, giving locateFile a
                // DCIM-relative path it can search later.
                final String path = joinPaths(rootFolder.getPath(), name);

                // When not recursive, a directory falls through to the else branch and is tested
                // by name like a file.
                if (file.isDirectory() && recursive)
                {
                    final FolderReference folderRef = new FolderReference(rootFolder.getLocation(), path);
                    images.addAll(getFiles(file, folderRef, flags));
                }
                else
                {
                    final boolean isJpeg = FileChecker.isJpegType(name);
                    boolean isHiddenJpeg = false;
                    if (showHidden)
                    {
                        isHiddenJpeg = FileChecker.isHiddenType(name) && isJpeg;
                    }

                    // Visible JPEGs are always kept; dot-prefixed JPEGs are kept only when
                    // showHidden is set. Example: "IR_0001.JPG" is kept, ".IR_0002.jpg" only with
                    // showHidden, and "notes.txt" never.
                    if (isHiddenJpeg || (isJpeg && !FileChecker.isHiddenType(name)))
                    {
                        final FileReference fileRef = new FileReference(rootFolder.getLocation(), path);
                        final LocalDateTime lastModified = LocalDateTime.of(file.lastModified());
                        final long size = file.getLength();

                        images.add(new FileInfo(name, fileRef, lastModified, size));
                    }
                }
            }
        }
        catch (IOException e){}
        // A listing failure is swallowed, so the method returns whatever was collected before it,
        // possibly an empty list.
        ThermalLog.d(TAG, "<< getFiles() for dir: " + directory.getName());
        return images;
    }

    /**
     * Lists subdirectories as FolderInfo entries, each parent before its descendants, because
     * recursion follows right after the parent is added. Unlike getFiles, it does not substitute a
     * default for a null rootFolder, so callers supply one.
     */
    private List<FolderInfo> getWorkfolders(UsbFile directory, FolderReference rootFolder, ListFlag... flags)
    {
        if (directory == null){
            directory = getStartingDir(rootFolder);
        }

        ThermalLog.d(TAG, ">> getWorkfolders() for dir: " + directory.getName());

        List<FolderInfo> workfolders = new ArrayList<>();

        boolean recursive = true;
        boolean showHidden = false;
        if (flags != null)
        {
            recursive = ListFlag.isRecursive(flags);
            showHidden = ListFlag.isShowHidden(flags);
        }

        try
        {
            UsbFile[] content = directory.listFiles();

            for (UsbFile file : content)
            {
                printFileInfo(file);

                boolean isDir = file.isDirectory();

                boolean isHiddenDir = false;
                if (showHidden)
                {
                    isHiddenDir = FileChecker.isHiddenType(file.getName()) && isDir;
                }

                // Same visibility rule as for JPEGs; a hidden directory that is skipped is not
                // descended into either.
                if (isHiddenDir || (isDir && !FileChecker.isHiddenType(file.getName())))
                {
                    final String name = file.getName();
                    final FolderReference fileRef = new FolderReference(rootFolder.getLocation(), joinPaths(rootFolder.getPath(), name));
                    final LocalDateTime lastModified = LocalDateTime.of(file.lastModified());

                    workfolders.add(new FolderInfo(name, fileRef, lastModified));

                    if (recursive)
                    {
                        workfolders.addAll(getWorkfolders(file, fileRef, flags));
                    }
                }
            }
        }
        catch (IOException e){}
        // Listing errors are swallowed here too, so partial results are returned.
        ThermalLog.d(TAG, "<< getWorkfolders() for dir: " + directory.getName());
        return workfolders;
    }

    /**
     * Maps a Location and path onto a libaums handle under the DCIM root; any Location other than
     * IMAGE_BASE is reported as FileNotFoundException. One leading slash is dropped, so "/"
     * resolves to the root itself and "/100IR/a.jpg" is searched as "100IR/a.jpg". search can
     * return null when nothing matches, and callers check for that.
     */
    private UsbFile locateFile(Location location, String path) throws IOException
    {
        if (location != Location.IMAGE_BASE)
        {
            throw new FileNotFoundException();
        }

        if(path.startsWith("/")){
            path = path.substring(1);
        }

        if (path.isEmpty())
        {
            return mMassStorageImagesRoot;
        }

        return mMassStorageImagesRoot.search(path);
    }

    /**
     * Uses the first attached USB device for the permission check, then the first mass storage
     * device and its first partition. If no DCIM directory exists at the root, an exception is
     * recorded and the images root stays null.
     */
    private void prepareMassStorage(Context context)
    {
        ThermalLog.d(TAG, ">> prepareMassStorage()");

        final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        final Map<String, UsbDevice> attachedDevices = usbManager.getDeviceList();

        if (attachedDevices == null || attachedDevices.isEmpty())
        {
            mLastException = new IOException("Unable to communicate with USB device. No device attached.");
            ThermalLog.e(TAG, mLastException.getMessage());

            return;
        }

        UsbDevice device = attachedDevices.values().iterator().next();

        if (device == null)
        {
            mLastException = new IOException("Unable to communicate with USB device");
            ThermalLog.e(TAG, mLastException.getMessage());
            return;
        }

        // Permission is only checked here, never requested, so without an earlier grant
        // preparation fails with the permission message.
        if (usbManager.hasPermission(device))
        {
            final UsbMassStorageDevice[] usbStorages = UsbMassStorageDevice.getMassStorageDevices(context);

            if (usbStorages != null && usbStorages.length > 0)
            {
                UsbMassStorageDevice usbMassStorage = usbStorages[0];

                try
                {
                    // init opens the device and reads its partitions; a failure is stored as-is in
                    // mLastException.
                    usbMassStorage.init();
                }
                catch (IOException e)
                {
                    ThermalLog.e(TAG, "Exception while preparing mass storage: " + e.getMessage());
                    e.printStackTrace();
                    mLastException = e;
                    return;
                }

                if(usbMassStorage.getPartitions().size() == 0)
                {
                    mLastException = new IOException("No supported file system.");
                    ThermalLog.e(TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
                    // Every exit after a successful init that finds no usable DCIM directory
                    // closes the device; only a device whose DCIM directory was found stays open
                    // for later reads.
                    usbMassStorage.close();
                    return;
                }

                // Only the first partition is used.
                FileSystem fs = usbMassStorage.getPartitions().get(0).getFileSystem();

                if(fs != null)
                {
                    UsbFile root = fs.getRootDirectory();
                    try
                    {
                        for (UsbFile aContent : root.listFiles())
                        {
                            ThermalLog.d(TAG, "Check for root: " + aContent.getName());

                            // Matching ignores case, so "dcim" also qualifies, and the first match
                            // wins.
                            if (USB_IMAGES_ROOT_DIR_NAME.equalsIgnoreCase(aContent.getName()))
                            {
                                mMassStorageImagesRoot = aContent;
                                ThermalLog.d(TAG, "Found mass storage images root: " + mMassStorageImagesRoot.getName());

                                break;
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        mLastException = new IOException("Unable to list files on ROOT.");
                        ThermalLog.e(TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
                        e.printStackTrace();
                    }
                    if (mMassStorageImagesRoot == null)
                    {
                        // A listing error already recorded is kept rather than replaced by the
                        // generic missing-DCIM message.
                        if (mLastException == null)
                        {
                            mLastException = new IOException("No " + USB_IMAGES_ROOT_DIR_NAME + " directory found.");
                        }
                        usbMassStorage.close();
                    }
                }
                else {
                    mLastException = new IOException("Unable to read the camera file system.");
                    ThermalLog.e(TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
                    usbMassStorage.close();
                }
            }
            else
            {
                // Reached when permission was granted but libaums reported no mass storage device.
                mLastException = new IOException("Unable to find any UsbMassStorageDevice.");
                ThermalLog.e(TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
            }

        }
        else
        {
            mLastException = new IOException("USB permission not obtained.");
            ThermalLog.e(TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
        }
    }

    /**
     * Prepares storage lazily and retries on each call until it succeeds; once the DCIM handle is
     * cached, calls return true without touching the device. Clearing mLastException first means a
     * cause left from an earlier attempt cannot make this attempt fail.
     */
    private boolean ensureStorageReady()
    {
        if (mMassStorageImagesRoot != null)
        {
            return true;
        }

        mLastException = null;
        prepareMassStorage(mContext);

        return mLastException == null && mMassStorageImagesRoot != null;
    }

    /**
     * Debug logging only; for the root directory it logs a marker and returns before the parent,
     * timestamp and closing lines.
     */
    private void printFileInfo(UsbFile file)
    {
        ThermalLog.d(TAG, ">> printFileInfo()");
        if(file == null){
            ThermalLog.d(TAG, "file is null");
        }
        else {
            if (file.isDirectory())
            {
                if (file.isRoot())
                {
                    ThermalLog.d(TAG, "file is ROOT");
                    return;
                }
                else
                {
                    ThermalLog.d(TAG, "name=" + file.getName());
                    ThermalLog.d(TAG, "IS directory");
                }

            }
            else
            {
                ThermalLog.d(TAG, "name=" + file.getName());
                ThermalLog.d(TAG, "IS file");
                ThermalLog.d(TAG, "len=" + file.getLength());
            }

            UsbFile parent = file.getParent();
            ThermalLog.d(TAG, "parent=" + parent);
            ThermalLog.d(TAG, "created=" + file.createdAt());
            ThermalLog.d(TAG, "accessed=" + file.lastAccessed());
            ThermalLog.d(TAG, "modif=" + file.lastModified());
        }
        ThermalLog.d(TAG, "<< printFileInfo()");
    }

    /**
     * Name-based checks used by the listing filters; both return false for a null name.
     */
    private static class FileChecker
    {
        private static final String FILE_EXTENSION_IMAGE_IR = ".jpg";
        private static final String FILE_EXTENSION_IMAGE_IR_ALT = ".jpeg";
        private static final String HIDDEN_FILE_PREFIX = ".";

        private static boolean isJpegType(String file)
        {
            if (file != null)
            {
                // Lower-casing lets ".JPG" and ".Jpeg" match as well.
                final String fileLowerCase = file.toLowerCase();

                return fileLowerCase.endsWith(FILE_EXTENSION_IMAGE_IR) ||
                        fileLowerCase.endsWith(FILE_EXTENSION_IMAGE_IR_ALT);
            }

            return false;
        }

        private static boolean isHiddenType(String file)
        {
            if (file != null)
            {
                return file.toLowerCase().startsWith(HIDDEN_FILE_PREFIX);
            }

            return false;
        }
    }

}
