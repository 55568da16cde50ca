package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.Identity;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
final class ConnectionUtil {
    private ConnectionUtil() {
    }

    static boolean isFlirOne(Identity identity) {
        return identity != null && identity.cameraType == CameraType.FLIR_ONE;
    }

    /** No USB cameras are attached here. */
    static UsbDevice findDevice(Identity identity, Context context) {
        return null;
    }

    static boolean hasFlirOnePermission(Identity identity, Context context) {
        return false;
    }
}
