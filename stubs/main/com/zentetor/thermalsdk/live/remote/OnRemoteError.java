package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface OnRemoteError {
    void onRemoteError(ErrorCode errorCode);
}
