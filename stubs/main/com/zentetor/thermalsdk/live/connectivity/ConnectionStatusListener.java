package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public interface ConnectionStatusListener {
    void onDisconnected(ErrorCode errorCode);
}
