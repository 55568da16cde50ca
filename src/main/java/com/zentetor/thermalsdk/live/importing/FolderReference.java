package com.zentetor.thermalsdk.live.importing;

/**
 * Reference to a folder on a camera. It identifies a unique folder location and folder name.
 * The folder reference is backed by a native object, which is released when this
 * FolderReference is finalized.
 */
public class FolderReference implements Comparable<FolderReference> {

    /**
     * Handle to the native folder reference. It is zero only after finalize has released it.
     */
    private long nativeReference;

    public FolderReference(Location location, String path) {

        // Each instance owns a fresh native object, freed in finalize.
        this.nativeReference = createNative(location, path);
    }

    /**
     * Adopts an existing handle. Finalize will delete it, so it must not also be released
     * elsewhere through this object.
     */
    private FolderReference(long nativeReference) {

        this.nativeReference = nativeReference;
    }

    /**
     * Get the location of the folder.
     *
     * @return a {@link Location} object containing the location of the folder
     */
    public Location getLocation() {

        return getLocationNative(nativeReference);
    }

    /**
     * Get the path of the folder.
     *
     * @return a {@link String} object containing the path of the folder
     */
    public String getPath() {

        return getPathNative(nativeReference);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FolderReference that = (FolderReference) o;
        // Equal when compareNative returns 0, not by Java identity.
        return compareTo(that) == 0;
    }

    @Override
    public int hashCode() {

        // Native hash. It must agree with compareNative so that equal references hash alike.
        return hashNative(nativeReference);
    }

    @Override
    public String toString() {

        // toString costs two native calls.
        return "FolderReference{" +
                "location=" + getLocation() +
                ", path='" + getPath() + '\'' +
                '}';
    }

    @Override
    public int compareTo(FolderReference o) {

        // Throws NullPointerException for a null argument, because its handle field is read.
        return compareNative(nativeReference, o.nativeReference);
    }

    /**
     * Releases the underlying native reference.
     */
    @Override
    protected void finalize() {

        // Deletes at most once. The zero reset guards against a repeated finalize.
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
