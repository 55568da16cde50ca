/*
 * Implements Connector for a USB link by delegating every operation to a shared UsbHandler,
 * tagging each call with the connection id fixed at construction. Each send or frame call first
 * checks that this id is still current and that the status is DATA_CONNECTED. It then blocks on
 * the Future the handler returns and disconnects on an exception or a non-OK result. Data arriving
 * through the inner callback is routed by protocol type to the frame, file I/O or configuration
 * listener, and transport errors go to the status listener. Public methods are synchronized on the
 * instance; the callback is not.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.ChannelListener;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.connectivity.Connector;
import com.zentetor.thermalsdk.live.connectivity.VisualChannelListener;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.utils.Pair;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

final class UsbConnector implements Connector {

    private static final String TAG = "UsbConnector";
    /**
     * Identifies this connector's session at the handler. Once the handler no longer reports it as
     * current, connect is refused, sends disconnect instead, and incoming data is dropped.
     */
    private final long connectionId;
    /**
     * Plain fields that can be set at any time. Because the callback null-checks each one, a
     * channel with no listener simply discards its data.
     */
    private ChannelListener frameListener;
    private ChannelListener ioListener;
    private ChannelListener configListener;
    private final UsbHandler usbHandler;

    /**
     * Reached only from the callback's onError; disconnect() here never calls it.
     */
    private ConnectionStatusListener connectionStatusListener;

    /**
     * Takes both the handler and its connection id from UsbHandler.getInstance, so each connector
     * is bound to the id it was given then.
     */
    public UsbConnector(Context context) {
        this(UsbHandler.getInstance(context));
    }

    /**
     * @param usbHandlerWithConnectionId Pair<UsbHandler, Long> UsbHandler and its connection id
     */
    UsbConnector(Pair<UsbHandler, Long> usbHandlerWithConnectionId) {
        // Fixed for the connector's lifetime; nothing here updates it if the handler moves to
        // another id.
        this.connectionId = usbHandlerWithConnectionId.second;
        this.usbHandler = usbHandlerWithConnectionId.first;
    }

    @Override
    public void setOnDisconnected(ConnectionStatusListener statusListener) {
        connectionStatusListener = statusListener;
    }

    @Override
    public void setFrameDataReadListener(ChannelListener channelListener) {
        this.frameListener = channelListener;
    }

    @Override
    public void setConfigurationReadListener(ChannelListener channelListener) {
        this.configListener = channelListener;
    }

    @Override
    public void setFileIOReadListener(ChannelListener channelListener) {
        this.ioListener = channelListener;
    }

    @Override
    public void setExternalVisualDataReadListener(VisualChannelListener visualDataListener) {
        // Always throws, so no visual listener can be registered on this connector.
        throw new RuntimeException("setExternalVisualDataReadListener is not implimented");
    }

    /**
     * @param identity Identity object
     * @return ErrorCode, INVALID_PARAMETERS if the connection id is not current or identity is not a FLIR ONE
     */
    @Override
    public synchronized ErrorCode connect(Identity identity) {
        // Checked before the identity, so a stale connector fails with INVALID_PARAMETERS whatever
        // identity is passed.
        if(!usbHandler.isCurrentConnectionId(connectionId)) {
            ThermalLog.e(TAG, "connect(), connection id is not current: " + connectionId);
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
        }
        if (!ConnectionUtil.isFlirOne(identity)) {
            ThermalLog.e(TAG, "connect(), identity is not a FLIR ONE:" + identity);
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
        }

        // Registers the inner callback with the handler, which is the only path by which received
        // data and transport errors reach this connector's listeners.
        return usbHandler.connect(identity, internalUsbTransportLayerCallback, this.connectionId);
    }

    /**
     * @param data byte array
     */
    @Override
    public synchronized void sendConfigData(byte[] data) {
        // Without a current id and DATA_CONNECTED status, it calls disconnect and sends nothing.
        if(!hasValidConnection()) {
            disconnect(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS));
            return;
        }
        Future<ErrorCode> resp = usbHandler.sendConfigData(data,connectionId);
        ErrorCode error = null;

        try {
            // Blocks the caller while holding this connector's lock until the handler's task
            // completes. As a result, sends, frame starts and stops from one connector run one at
            // a time and in call order.
            error = resp.get();
        } catch (ExecutionException | InterruptedException e) {
            ThermalLog.e(TAG, "sendConfigData(), caught exception and disconnecting, exception: " + e);
            disconnect();
        }

        // isNotOk is true for null as well as for any code not equal to OK, so a missing result is
        // also treated as a failure.
        if(isNotOk(error)) {
            ThermalLog.e(TAG, "sendConfigData(), caught error and disconnecting, error: " + error);
            disconnect(error);
        }
    }

    @Override
    public synchronized void startFrame() {
        if(!hasValidConnection()) {
            disconnect(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS));
            return;
        }
        // Same check, submit and wait pattern as sendConfigData, with the frame start as the
        // handler task.
        Future<ErrorCode> task = usbHandler.startFrame(connectionId);
        ErrorCode error = null;

        try {
            error = task.get();
        } catch (ExecutionException | InterruptedException e) {
            ThermalLog.e(TAG,"startFrame(), caught exception and disconnecting, exception: " + e);
            disconnect();
        }

        if(isNotOk(error)) {
            ThermalLog.e(TAG, "startFrame(), got an error, disconnecting, error: " + error);
            disconnect(error);
        }
    }

    @Override
    public synchronized void stopFrame() {
        if(!hasValidConnection()) {
            disconnect(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS));
            return;
        }
        // Stopping frames follows the same pattern; a failure here also ends the connection rather
        // than just leaving frames running.
        Future<ErrorCode> task = usbHandler.stopFrame(connectionId);
        ErrorCode error = null;

        try {
            error = task.get();
        } catch (ExecutionException | InterruptedException e) {
            ThermalLog.e(TAG,"stopFrame(), caught exception and disconnecting, exception: " + e);
            disconnect();
        }

        if(isNotOk(error)) {
            ThermalLog.e(TAG, "stopFrame(), caught error and disconnecting, error: " + error);
            disconnect(error);
        }
    }

    @Override
    public synchronized void disconnect() {
        // A disconnect requested through the Connector API passes OK as its reason.
        disconnect(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.OK));
    }

    private synchronized void disconnect(ErrorCode error) {
        // Only the connection id reaches the handler, which decides what to tear down for that id.
        usbHandler.disconnect(connectionId);
    }

    @Override
    public synchronized void close() {
        // close does nothing beyond disconnect.
        disconnect();
    }

    /**
     * Created once per connector and handed to the handler in connect. It reads connectionId and
     * the listener fields at call time, so listeners set after connect still receive data.
     */
    private InternalUsbTransportLayerCallback internalUsbTransportLayerCallback = new InternalUsbTransportLayerCallback() {
        String extra = "::InternalUsbTransportLayerCallback";

        @Override
        public void onDataReceived(byte[] data, ProtocolType protocolType) {

            // ignore data belonging to a connection that is no longer current
            if (!usbHandler.isCurrentConnectionId(connectionId)) {
                return;
            }
            // For example, a CONFIGURATION packet goes only to configListener; a type with no case
            // here falls to default and is dropped.
            switch (protocolType) {
                case FRAME:
                    if (frameListener != null) {
                        frameListener.onDataReceived(data);
                    }
                    break;
                case FILE_IO:
                    if (ioListener != null) {
                        ioListener.onDataReceived(data);
                    }
                    break;
                case CONFIGURATION: {
                    if (configListener != null) {
                        configListener.onDataReceived(data);
                    }
                    break;
                }
                    default:
                        break;
            }
        }

        @Override
        public void onError(ErrorCode error) {
            // Every transport error is reported as a disconnect to the status listener. The
            // callback does not itself call disconnect or the handler.
            if (connectionStatusListener != null) {
                connectionStatusListener.onDisconnected(error);
            }
        }
    };

    /**
     * @param data - byte array
     */
    @Override
    public synchronized void sendFileIO(byte[] data) {
        // Unlike the other senders, this one logs the handler status and the connection id before
        // disconnecting.
        if(!hasValidConnection()) {
            ThermalLog.e(TAG, "sendFileIO was called without a valid connection, connectionStatus:" +
                    usbHandler.getStatus(">>sendFileIO()") +
                    " connectionId:" + connectionId);

            disconnect(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS));
            return;
        }
        // Blocks on the handler's task like the other senders, so file I/O data is sent only after
        // any earlier call from this connector has finished.
        Future<ErrorCode> resp = usbHandler.sendFileIOdata(data, connectionId);
        ErrorCode error = null;
        try {
            error = resp.get();
        } catch (ExecutionException | InterruptedException e) {
            ThermalLog.e(TAG, "sendFileIOdata(), caught exception, disconnecting, exception " + e);
            disconnect();
        }
        if (isNotOk(error)) {
            ThermalLog.e(TAG, "sendFileIOdata(), error occured, disconnecting, error : " + error);
            disconnect(error);
        }
    }

    private boolean hasValidConnection() {
        // Both conditions must hold: a current id in a non-data state fails, and so does
        // DATA_CONNECTED status under an old id.
        boolean dataConnected = usbHandler.getStatus("hasValidConnection()").equals(UsbDriverInterface.UsbConnectionStatus.DATA_CONNECTED);
        return usbHandler.isCurrentConnectionId(connectionId) && dataConnected;
    }

    private static boolean isNotOk(ErrorCode error) {
        return !isOk(error);
    }

    private static boolean isOk(ErrorCode error) {
        // Builds a new OK code on each call and relies on ErrorCode.equals with OK as the
        // receiver. A null error therefore returns false instead of throwing.
        return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.OK).equals(error);
    }
}
