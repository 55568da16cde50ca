package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.ErrorCode;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface OnError {
    void onError(ErrorCode errorCode);
}
