package com.github.mjdev.libaums;

import android.content.Context;
import com.github.mjdev.libaums.fs.FileSystem;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public class UsbMassStorageDevice {
    /** No USB mass storage devices are attached here: always an empty array. */
    public static UsbMassStorageDevice[] getMassStorageDevices(Context context) {
        return new UsbMassStorageDevice[0];
    }

    public void init() throws IOException {
        throw new IOException("USB mass storage is not available");
    }

    public List<Partition> getPartitions() {
        return Collections.emptyList();
    }

    /** Nothing is opened here, so there is nothing to release. */
    public void close() {
    }

    public static class Partition {
        public FileSystem getFileSystem() {
            return null;
        }
    }
}
