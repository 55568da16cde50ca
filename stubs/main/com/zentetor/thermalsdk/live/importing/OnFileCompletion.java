package com.zentetor.thermalsdk.live.importing;

// Stand-in for a type the thermal SDK sources reference but the repository lacks (see shared/reference/sdk.md §1.4).
public interface OnFileCompletion {
    void onFileCompletion(FileReference fileReference);
}
