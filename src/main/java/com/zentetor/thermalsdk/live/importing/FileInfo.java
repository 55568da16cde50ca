package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.live.remote.LocalDateTime;

import java.util.Objects;

/**
 * Immutable class (Value Object) holding all the information of a file.
 */
public class FileInfo {

    /**
     * Fields are final and public. The referenced FileReference and LocalDateTime objects are
     * stored as passed in.
     */
    public final String          name;
    public final FileReference   reference;
    public final LocalDateTime   time;
    public final long            size;
    public final boolean         isDirectory;

    /**
     * Leaves every field null, zero or false. It is private, so Java callers outside the class
     * cannot use it.
     */
    private FileInfo() {
        this.name = null;
        this.reference = null;
        this.time = null;
        this.size = 0;
        this.isDirectory = false;
    }

    /**
     * Information about a file.
     *
     * @param name       Name of the file.
     * @param reference  An internal camera reference to the file.
     * @param time       The file timestamp.
     * @param size       The size of the file in bytes.
     */
    public FileInfo(String name, FileReference reference,
                    LocalDateTime time, long size) {

        // The four-argument form always describes a file: isDirectory is false.
        this(name, reference, time, size, false);
    }

    /**
     * Information about a file. To indicate if it is a directory (folder).
     *
     * @param name       Name of the file or directory.
     * @param reference  An internal camera reference to the file or directory.
     * @param time       The file or directory timestamp.
     * @param size       The size of the file in bytes.
     * @param isDirectory Indicate whether this is a directory search result, false for a file.
     */
    public FileInfo(String name, FileReference reference,
                    LocalDateTime time, long size, boolean isDirectory) {

        this.name = name;
        this.reference = reference;
        this.time = time;
        this.size = size;
        this.isDirectory = isDirectory;
    }


    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileInfo fileInfo = (FileInfo) o;

        if (!Objects.equals(time, fileInfo.time)) return false;
        if (size != fileInfo.size) return false;
        if (isDirectory != fileInfo.isDirectory) return false;
        // Name is compared null-safely. Reference equality goes through FileReference.equals,
        // which compares native objects.
        if (!Objects.equals(name, fileInfo.name)) return false;
        return Objects.equals(reference, fileInfo.reference);
    }

    @Override
    public int hashCode() {

        // Hashes the same five fields that equals compares; the reference hash comes from native
        // code.
        return Objects.hash(name, reference, time, size, isDirectory);
    }

    @Override
    public String toString() {

        return "FileInfo{" +
                "name='" + name + '\'' +
                ", reference='" + reference + '\'' +
                ", time=" + time +
                ", size=" + size +
                ", isDirectory=" + isDirectory +
                '}';
    }
}
