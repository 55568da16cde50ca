package com.github.mjdev.libaums.fs;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface FileSystem {
    UsbFile getRootDirectory();
}
