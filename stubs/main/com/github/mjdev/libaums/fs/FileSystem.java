package com.github.mjdev.libaums.fs;

// Stand-in for a type the thermal SDK sources reference but the repository lacks (see shared/reference/sdk.md §1.4).
public interface FileSystem {
    UsbFile getRootDirectory();
}
