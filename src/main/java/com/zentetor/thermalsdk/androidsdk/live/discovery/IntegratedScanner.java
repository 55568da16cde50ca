package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.Context;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;

/**
 * Scanner for the Integrated Lepton Service.
 * <p>
 * Proxies the native code interface into java interface requirements.
 */
final class IntegratedScanner implements CameraScanner {

    private final String serviceReportedModelId;
    private final boolean leptonServiceIsPresent;
    private Identity integratedLeptonIdentity;
    private DiscoveryEventListener discoveryListener;


    public IntegratedScanner(Context context) {
        // The service is probed once, at construction. The result stays fixed for this instance's
        // lifetime, so a service that starts later is not seen.
        serviceReportedModelId = nativeGetModelIdIfServiceIsPresent(context);
        leptonServiceIsPresent = serviceReportedModelId != null;
    }

    @Override
    public void scan(DiscoveryEventListener discoveryEventListener) {
        discoveryListener = discoveryEventListener;
    }

    @Override
    public void stop() {
    }

    /**
     * scan() must run before poll(), because the listener is assigned only there.
     */
    @Override
    public void poll() {
        if (leptonServiceIsPresent) {
            // The identity is created once, so onCameraFound fires at most once per instance and
            // no camera-lost event is sent.
            if (integratedLeptonIdentity == null) {
                integratedLeptonIdentity = new Identity(CommunicationInterface.INTEGRATED, CameraType.GENERIC, serviceReportedModelId, null);
                discoveryListener.onCameraFound(new DiscoveredCamera(integratedLeptonIdentity));
            }
        } else {
            // Without the service, every poll reports the error again.
            discoveryListener.onDiscoveryError(CommunicationInterface.INTEGRATED, DiscoveryErrorCode.INTERFACE_NOT_SUPPORTED.toErrorCode());
        }
    }

    @Override
    public void close() {
        stop();
    }

    /**
     * Calls to JNI to probe if Integrated Lepton Service is present
     *
     * @param context the application context
     * @return String containing the model number of the camera, null when service is not active
     */
    private native static String nativeGetModelIdIfServiceIsPresent(Context context);
}
