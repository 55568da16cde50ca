package com.zentetor.thermalsdk.live.importing;

import java.io.IOException;
import java.util.List;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface Importer {
    List<FileInfo> listImages(FolderReference folder, ListFlag... flags) throws IOException;
    List<FileInfo> listImages(FolderReference folder) throws IOException;
    List<FolderInfo> listWorkfolders(FolderReference folder, ListFlag... flags) throws IOException;
    List<FolderInfo> listWorkfolders() throws IOException;
    void importFile(FileReference source, String destination, CollisionOption collisionOption,
                    OnCompletion onCompletion, OnError onError, ProgressCallback progressCallback);
    void importFiles(List<FileReference> sources, String destination, CollisionOption collisionOption,
                     OnFileCompletion onFileCompletion, OnFileError onFileError, ProgressCallback progressCallback);
    void importFile(FileReference source, OnReceived<byte[]> onReceived, OnError onError, ProgressCallback progressCallback);
    void cancelAll();
}
