/*
 * Each nested task runs one USB driver operation (connect, disconnect, send config or file IO
 * data, start or stop frames) for the connection id it was built with, and returns an ErrorCode.
 * UsbHandler builds these tasks, passes each to its UsbConnectorQueue, and hands the caller the
 * resulting Future. Every call first checks its id against the handler's current id, then fetches
 * the driver through UsbHandlerInformation; the handler returns no driver unless the id is
 * current. Because getInstance replaces the current id, tasks queued for an older id fail or do
 * nothing instead of touching the new connection.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.concurrent.Callable;

/**
 * A Callable base that holds the shared handler view, the message type and the connection id, so
 * every subclass can run the same staleness check before using the driver.
 */
abstract class UsbDriverTask implements Callable<ErrorCode> {
    private static final String TAG = "UsbDriverTask";
    /**
     * Live view of UsbHandler state; its current id and context can change between when a task is
     * built and when it runs.
     */
    protected final UsbHandler.UsbHandlerInformation usbHandlerInformation;
    protected final UsbConnectorQueue.MessageType type;
    /**
     * Id captured when the task was built; it is compared against the handler's current id only
     * when call runs, not at construction.
     */
    protected final long connectionId;

    UsbDriverTask(final UsbHandler.UsbHandlerInformation usbHandlerInformation, UsbConnectorQueue.MessageType type, long connectionId) {
        this.usbHandlerInformation = usbHandlerInformation;
        this.type = type;
        this.connectionId = connectionId;
    }

    /**
     * Returns true if the connection id passed in during construction matches the current connection id
     */
    protected boolean isCurrentConnectionId() {
        return usbHandlerInformation.currentConnectionId() == this.connectionId;
    }

    /**
     * Closes the driver for a current connection; an outdated id is treated as already
     * disconnected.
     */
    static class DisconnectTask extends UsbDriverTask {

        DisconnectTask(final UsbHandler.UsbHandlerInformation usbHandlerInformation, long connectionId) {
            super(usbHandlerInformation, UsbConnectorQueue.MessageType.DISCONNECT, connectionId);
        }

        @Override
        public ErrorCode call() throws Exception {
            synchronized (this) {
                if (!isCurrentConnectionId()) {
                    // A stale disconnect reports OK rather than an error, matching
                    // UsbHandler.disconnect, so closing an old connection twice is harmless.
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.OK);
                }
                // getUsbDriver also compares ids, so null here means the id changed after the
                // check above or no driver is set.
                UsbDriverInterface usbDriver = usbHandlerInformation.getUsbDriver(connectionId);
                if (usbDriver == null) {
                    ThermalLog.w(TAG, "disconnect unable to get usbdriver for connection id:" + connectionId);
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
                }
                usbDriver.close();
                return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.OK);
            }
        }
    }

    /**
     * Opens the device matching the identity and hands the open connection and transport callback
     * to the driver.
     */
    static class ConnectTask extends UsbDriverTask {
        private final Identity identity;
        private final InternalUsbTransportLayerCallback internalUsbTransportLayerCallback;

        public ConnectTask(final UsbHandler.UsbHandlerInformation usbHandlerInformation,
                           final Identity identity,
                           final InternalUsbTransportLayerCallback internalUsbTransportLayerCallback, long connectionId) {
            super(usbHandlerInformation, UsbConnectorQueue.MessageType.CONNECT, connectionId);
            this.identity = identity;
            this.internalUsbTransportLayerCallback = internalUsbTransportLayerCallback;
        }

        @Override
        public ErrorCode call() {
            synchronized (this) {
                if (!isCurrentConnectionId()) {
                    ThermalLog.w(TAG, "connect(), not the current connection id:" + connectionId);
                    // A stale connect is an error, unlike a stale disconnect, because the caller
                    // expects a working link.
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_USB_REFERENCE);
                }
                UsbDriverInterface usbDriver = usbHandlerInformation.getUsbDriver(connectionId);
                if (usbDriver == null) {
                    ThermalLog.e(TAG, "connect(), unable to get usbdriver for connection id:" + connectionId);
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
                }

                // Context comes from UsbHandler.getInstance, which stores the application context;
                // it is needed both to find the device and to check permission.
                Context context = usbHandlerInformation.getContext();
                if (context == null) {
                    ThermalLog.e(TAG, "connect(), context is not current:" + connectionId);
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
                }

                // Checks run in order: driver, context, device, permission, then open; the first
                // failure is logged and its error code returned, so no connection is opened unless
                // all earlier checks pass.
                UsbDevice device = ConnectionUtil.findDevice(identity, context);
                if (device == null) {
                    ThermalLog.e(TAG, "connect(), unable to connect, can't find a UsbDevice for identity:" + identity);
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
                }

                // Permission is checked before openConnection so a missing grant is reported as
                // USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE rather than as a failed open.
                if (!ConnectionUtil.hasFlirOnePermission(identity, context)) {
                    ThermalLog.e(TAG, "connect(), no permissions");
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE);
                }

                UsbDeviceConnection usbConnection = usbDriver.openConnection(context, device);
                if (usbConnection == null) {
                    ThermalLog.e(TAG, "connect(), unable to open usb device");
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.CANT_OPEN_USB_DEVICE);
                }

                // The raw Android connection is wrapped before being given to the driver, whose
                // connect result becomes this task's result.
                FLIRUsbDeviceConnection flirUsbDeviceConnection = new FLIRUsbDeviceConnection(usbConnection);
                return usbDriver.connect(device, flirUsbDeviceConnection, internalUsbTransportLayerCallback);
            }
        }
    }


    /**
     * Passes the config byte array to the driver unchanged; the array is held by reference, so
     * changes the caller makes before the task runs are what gets sent.
     */
    static class SendConfigDataTask extends UsbDriverTask {
        private final byte[] data;

        public SendConfigDataTask(final UsbHandler.UsbHandlerInformation usbHandlerInformation, long connectionId, byte[] data) {
            super(usbHandlerInformation, UsbConnectorQueue.MessageType.SEND_CONFIG_DATA, connectionId);
            this.data = data;
        }

        @Override
        public ErrorCode call() throws Exception {
            synchronized (this) {
                if (!isCurrentConnectionId()) {
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_USB_REFERENCE);
                }
                UsbDriverInterface usbDriver = usbHandlerInformation.getUsbDriver(connectionId);
                if (usbDriver == null) {
                    ThermalLog.w(TAG, "send config data, unable to get usbdriver for connection id:" + connectionId);
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
                }
                // The driver's own ErrorCode is returned as is.
                return usbDriver.sendConfigData(data);
            }
        }
    }

    /**
     * Same flow as SendConfigDataTask, except the bytes go to the driver's file IO send.
     */
    static class SendFileIOTask extends UsbDriverTask {
        private final byte[] data;

        public SendFileIOTask(final UsbHandler.UsbHandlerInformation usbHandlerInformation, long connectionId, byte[] data) {
            super(usbHandlerInformation, UsbConnectorQueue.MessageType.SEND_FILE_IO, connectionId);
            this.data = data;
        }

        @Override
        public ErrorCode call() throws Exception {
            synchronized (this) {
                if (!isCurrentConnectionId()) {
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_USB_REFERENCE);
                }
                UsbDriverInterface usbDriver = usbHandlerInformation.getUsbDriver(connectionId);
                if (usbDriver == null) {
                    ThermalLog.e(TAG, "send file IO, unable to get usbdriver for connection id:" + connectionId);
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
                }


                return usbDriver.sendFileioData(data);
            }
        }
    }

    /**
     * One class serves both start and stop; the message type picks the driver call.
     */
    static class SendFrameTask extends UsbDriverTask {
        /**
         * Label used only in log messages, so start and stop failures can be told apart.
         */
        private final String function;

        public SendFrameTask(final UsbHandler.UsbHandlerInformation usbHandlerInformation, UsbConnectorQueue.MessageType type, long connectionId) {
            super(usbHandlerInformation, type, connectionId);

            // Only START_FRAME and STOP_FRAME are accepted; any other type throws here, at
            // construction, before anything is queued.
            boolean isStartFrame = type.equals(UsbConnectorQueue.MessageType.START_FRAME);
            boolean isStopFrame = type.equals(UsbConnectorQueue.MessageType.STOP_FRAME);
            if (!isStartFrame && !isStopFrame) {
                throw new IllegalArgumentException("invalid message type found for start/stop frame, " + type);
            }
            // Example: type STOP_FRAME gives isStartFrame false and isStopFrame true, so the check
            // passes and function becomes "stopFrame".
            function = isStartFrame ? "startFrame" : "stopFrame";

        }

        @Override
        public ErrorCode call() throws Exception {
            synchronized (this) {
                if (!isCurrentConnectionId()) {
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_USB_REFERENCE);
                }
                UsbDriverInterface usbDriver = usbHandlerInformation.getUsbDriver(connectionId);
                if (usbDriver == null) {
                    ThermalLog.e(TAG, function + ", unable to get usbdriver for connection id:" + connectionId);
                    return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
                }

                ErrorCode errorCode = null;
                // The type was limited to START_FRAME or STOP_FRAME in the constructor, so one of
                // the two driver calls is made and its result returned.
                switch (type) {
                    case STOP_FRAME:
                        errorCode = usbDriver.stopFrames();
                        break;
                    case START_FRAME:
                        errorCode = usbDriver.startFrames();
                        break;
                    default:
                        ThermalLog.e(TAG, function + "invalid type:" + type);
                }
                return errorCode;
            }
        }
    }
}
