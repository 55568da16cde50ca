package com.zentetor.thermalsdk.live.importing;

/**
 * Reference to a file on a camera. It identifies a unique file location and file name.
 * The file reference is backed by a native object, which is released when this
 * FileReference is finalized.
 */
public class FileReference implements Comparable<FileReference> {

    /**
     * Handle to the native file reference. It is zero only after finalize has released it.
     */
    private long nativeReference;

    /**
     * Allocates a new native object for each instance; it is freed in finalize.
     */
    public FileReference(Location location, String path) {

        this.nativeReference = createNative(location, path);
    }

    /**
     * Wraps an existing handle. Finalize will delete it, so this object becomes responsible for
     * releasing it.
     */
    private FileReference(long nativeReference) {

        this.nativeReference = nativeReference;
    }

    /**
     * Get the location of the file.
     *
     * @return a {@link Location} object containing the location of the file
     */
    public Location getLocation() {

        return getLocationNative(nativeReference);
    }

    /**
     * Get the path of the file.
     *
     * @return a {@link String} object containing the path of the file
     */
    public String getPath() {

        return getPathNative(nativeReference);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileReference that = (FileReference) o;
        // Equality is decided by native comparison, so two separately created references are equal
        // whenever compareNative returns 0.
        return compareTo(that) == 0;
    }

    @Override
    public int hashCode() {

        // Computed natively. References that are equal by compareNative must produce the same hash
        // here to work as hash keys.
        return hashNative(nativeReference);
    }

    @Override
    public String toString() {

        // Makes two native calls, one for location and one for path.
        return "FileReference{" +
                "location=" + getLocation() +
                ", path='" + getPath() + '\'' +
                '}';
    }

    @Override
    public int compareTo(FileReference o) {

        // A null argument throws NullPointerException when its handle is read.
        return compareNative(nativeReference, o.nativeReference);
    }

    /**
     * Releases the underlying native reference.
     */
    @Override
    protected void finalize() {

        // Releases the native object once. Resetting to zero prevents a second delete if finalize
        // runs again.
        if (nativeReference != 0) {
            deleteNative(nativeReference);
            nativeReference = 0;
        }
    }

    private static native Location getLocationNative(long nativeReference);
    private static native String getPathNative(long nativeReference);
    private static native int compareNative(long nativeReference1, long nativeReference2);
    private static native int hashNative(long nativeReference);
    private static native long createNative(Location location, String path);
    private static native void deleteNative(long nativeReference);
}
