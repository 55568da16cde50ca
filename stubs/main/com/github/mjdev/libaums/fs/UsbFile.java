package com.github.mjdev.libaums.fs;

import java.io.IOException;
import java.nio.ByteBuffer;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface UsbFile {
    String getName();
    long getLength();
    void read(long offset, ByteBuffer destination) throws IOException;
    UsbFile[] listFiles() throws IOException;
    boolean isDirectory();
    boolean isRoot();
    long lastModified();
    long createdAt();
    long lastAccessed();
    UsbFile getParent();
    UsbFile search(String path) throws IOException;
}
