/*
 * Adapts the phone's built-in visual camera to the Connector interface. connect builds a
 * VisualCameraModule whose frame callback passes each image's three planes to the visual listener
 * set through setExternalVisualDataReadListener. connect also picks the camera ID from the
 * identity. startFrame and stopFrame then start and stop streaming, and disconnect or close
 * release the module. Only connect and disconnect take the shared lock around the module field.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.content.Context;
import android.media.Image;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.ChannelListener;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.connectivity.Connector;
import com.zentetor.thermalsdk.live.connectivity.VisualChannelListener;

final class IntegratedVisualCameraConnector implements Connector {
    private final Object    _lock   = new Object();
    private final Context   context;

    private VisualCameraModule visualCamera;
    private VisualChannelListener   visualDataListener;

    /**
     * Preview size and frame rate given to every VisualCameraModule built by connect.
     */
    static final int PREVIEW_WIDTH      = 1440;
    static final int PREVIEW_HEIGHT     = 1080;
    static final int PREVIEW_TARGET_FPS = 15;

    public IntegratedVisualCameraConnector(Context context) {
        this.context    = context;
    }

    @Override
    public ErrorCode connect(Identity identity) {
        synchronized (_lock) {
            visualCamera = new VisualCameraModule(
                (image, timestamp) -> {
                    // The listener is read when each frame arrives, so it may be set before or
                    // after connect.
                    if (visualDataListener != null) {
                        // Passes row stride, pixel stride and buffer for planes 0, 1 and 2 in that
                        // order, then the timestamp; the image must have at least three planes.
                        Image.Plane planes[] = image.getPlanes();
                        visualDataListener.onVisualDataReceived(
                            image.getWidth(), image.getHeight(),
                            planes[0].getRowStride(), planes[0].getPixelStride(), planes[0].getBuffer(),
                            planes[1].getRowStride(), planes[1].getPixelStride(), planes[1].getBuffer(),
                            planes[2].getRowStride(), planes[2].getPixelStride(), planes[2].getBuffer(),
                            timestamp);

                    }
                },
                context, PREVIEW_WIDTH, PREVIEW_HEIGHT, PREVIEW_TARGET_FPS);

            // A device ID such as "integrated-visual-camera-1" selects camera 1; any other ID
            // leaves the module's default camera. A non-numeric suffix makes parseInt throw
            // NumberFormatException.
            final String PREFIX = "integrated-visual-camera-";

            if(identity.deviceId.startsWith(PREFIX)) {
                String idNumber = identity.deviceId.substring(PREFIX.length());
                visualCamera.setCameraId(Integer.parseInt(idNumber));
            }
        }


        // Returns OK whenever nothing above threw.
        return IntegratedCameraErrorCategory.createErrorCode(IntegratedCameraErrorCategory.Errc.OK);
    }

    @Override
    public void disconnect() {
        synchronized (_lock) {
            if(visualCamera != null) {
                visualCamera.close();
            }
            // Clearing the field makes a second disconnect do nothing and leaves the next connect
            // to build a fresh module.
            visualCamera = null;
        }
    }

    @Override
    public void setOnDisconnected(ConnectionStatusListener connectionStatusListener) {

    }

    @Override
    public void setFrameDataReadListener(ChannelListener channelListener) {

    }

    @Override
    public void setConfigurationReadListener(ChannelListener channelListener) {

    }

    @Override
    public void setFileIOReadListener(ChannelListener channelListener) {

    }

    @Override
    public void sendFileIO(byte[] bytes) {

    }

    @Override
    public void sendConfigData(byte[] bytes) {

    }

    @Override
    public void setExternalVisualDataReadListener(VisualChannelListener visualChannelListener) {
        this.visualDataListener = visualChannelListener;
    }

    @Override
    public void startFrame() {
        // Needs connect first: before connect or after disconnect the field is null and this
        // throws NullPointerException.
        visualCamera.startStreaming();
    }

    @Override
    public void stopFrame() {
        visualCamera.stopStreaming();
    }

    @Override
    public void close() throws Exception {
        // Closing is the same as disconnecting.
        disconnect();
    }
}
