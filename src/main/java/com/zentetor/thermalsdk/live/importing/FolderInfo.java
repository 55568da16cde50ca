package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.live.remote.LocalDateTime;

import java.util.Objects;

/**
 * Immutable class (Value Object) holding all the information of a folder.
 */
public class FolderInfo {

    /**
     * Final public fields. The reference and time objects are stored as given.
     */
    public final String          name;
    public final FolderReference reference;
    public final LocalDateTime   time;

    /**
     * Sets every field to null. It is private, so Java callers outside the class cannot use it.
     */
    private FolderInfo() {
        this.name = null;
        this.reference = null;
        this.time = null;
    }

    /**
     * Information about a folder.
     *
     * @param name       Name of the folder.
     * @param reference  An internal camera reference to the folder.
     * @param time       The folder timestamp.
     */
    public FolderInfo(String name, FolderReference reference,
                      LocalDateTime time) {

        this.name = name;
        this.reference = reference;
        this.time = time;
    }


    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FolderInfo that = (FolderInfo) o;

        if (!Objects.equals(time, that.time)) return false;
        if (!Objects.equals(name, that.name)) return false;
        // Delegates to FolderReference.equals, which compares the underlying native objects.
        return Objects.equals(reference, that.reference);
    }

    @Override
    public int hashCode() {

        // Hashes the same three fields that equals compares.
        return Objects.hash(name, reference, time);
    }

    @Override
    public String toString() {

        return "FolderInfo{" +
                "name='" + name + '\'' +
                ", reference='" + reference + '\'' +
                ", time=" + time +
                '}';
    }
}
