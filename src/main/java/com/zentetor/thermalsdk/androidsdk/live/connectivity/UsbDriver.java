/*
 * Drives a USB camera link through Android's USB host API. connect() claims the device's
 * interfaces, ties three IN endpoints to UsbRequest objects and keeps two OUT endpoints for bulk
 * writes, then turns the file i/o interface on and starts a background read thread. That thread,
 * pollEndpoints, waits on the connection for whichever queued read completes, passes the bytes to
 * the InternalUsbTransportLayerCallback tagged with a protocol type, and queues the next read.
 * Connecting, sending and frame control check a shared atomic status that runs NOT_INIT,
 * INITIALIZING, INITIALIZED, DATA_CONNECTING, DATA_CONNECTED; close() walks it back to NOT_INIT.
 * Read queueing is serialized on configReadRequest, and bulk and control transfers on the
 * connection object.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.Closeable;
import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Access to USB HW via Android SDK, also has read thread to transfer USB data.
 */
class UsbDriver implements Closeable, UsbDriverInterface {
    private static final String TAG = "UsbDriver";
    /**
     * Timeout in milliseconds for the SET_INTERFACE control transfer sent by toggleCommunication.
     */
    private static final int CTRL_TRANSFER_TIMEOUT = 200;
    /**
     * Configuration endpoint id, reading (IN)
     */
    static final int CONFIG_READ_ENDPOINT_ID = 1;
    /**
     * Configuration endpoint id, writing (OUT)
     */
    static final int CONFIG_WRITE_ENDPOINT_ID = 2;

    /**
     * File i/o endpoint id, reading (IN)
     */
    static final int FILEIO_READ_ENDPOINT_ID = 3;
    /**
     * File i/o endpoint id, writing (OUT)
     */
    static final int FILEIO_WRITE_ENDPOINT_ID = 4;

    /**
     * Frame endpoint id, reading (IN)
     */
    static final int FRAME_READ_ENDPOINT_ID = 5;

    /**
     * Exact number of distinct endpoint entries verifyEndPoints demands: three IN ids plus two OUT
     * ids. It also sizes the interface list and the endpoint map.
     */
    public static final int NUMBER_OF_USB_IF_EP = 5;

    /**
     * Standard USB SET_INTERFACE request code; toggleCommunication sends it with alternate setting
     * 1 to start a stream and 0 to stop it.
     */
    private static final int SET_INTERFACE = 0x0B;
    /**
     * Usb device connection
     */
    private FLIRUsbDeviceConnection connection;

    /**
     * Usb device endpoints
     */
    private UsbEndpoint configWriteEndpoint;
    /**
     * Read requests
     */

    private UsbRequest frameReadRequest = new UsbRequest();
    /**
     * mapInterfaceEndpoint binds each request to its IN endpoint. pollEndpoints then tells
     * completed reads apart by comparing references, so these objects must be the ones that were
     * queued.
     */
    private UsbRequest fileioReadRequest = new UsbRequest();
    private UsbRequest configReadRequest = new UsbRequest();
    private UsbEndpoint fileioWriteEndpoint = null;
    /**
     * Written by the caller's thread in toggleCommunication and read by the polling thread, which
     * uses them to decide whether to queue the next frame or file read.
     */
    private volatile boolean expectFrameData = false;
    private volatile boolean expectFileData = false;

    /**
     * Every interface claimInterface succeeded on, so releaseInterface can give back exactly those
     * during close(), including after a partial failure.
     */
    private ArrayList<UsbInterface> claimedInterfacesEndpoints = new ArrayList<>(NUMBER_OF_USB_IF_EP);
    private final int CONFIG_BUFFER_SIZE = 4096;
    /**
     * Frame reads use 128 KiB (131072 bytes) and file i/o reads 1 MiB (1048576 bytes). Each
     * queue() call passes the matching size so a read never asks for more than its buffer holds.
     */
    private final int FRAME_BUFFER_SIZE = 131072;
    private final int FILE_BUFFER_SIZE = 1048576;
    /**
     * One buffer per read request; a buffer is cleared before each queue() and read back with
     * getData() once its request completes.
     */
    private FLIRByteBuffer configBuffer = FLIRByteBuffer.allocate(CONFIG_BUFFER_SIZE);
    private FLIRByteBuffer frameBuffer = FLIRByteBuffer.allocate(FRAME_BUFFER_SIZE);
    private FLIRByteBuffer fileBuffer = FLIRByteBuffer.allocate(FILE_BUFFER_SIZE);

    /**
     * Package-visible holder for the object returned by getInstance().
     */
    static UsbDriver usbDriver;
    /**
     * Most recent read thread. startPollEndpoints and pause join it with a 1000 ms limit, so it
     * may still be running after either returns.
     */
    private Thread pollingEndPointThread;
    /**
     * Atomic so the polling thread sees status changes made by close() or pause(); leaving
     * DATA_CONNECTED is what ends its loop.
     */
    private AtomicReference<UsbConnectionStatus> currentUsbConnectionStatus = new AtomicReference<>(UsbConnectionStatus.NOT_INIT);

    /**
     * Timeout for sending BulkTransfer commands with data, in milliseconds
     */
    public static final int BULK_TRANSFER_TIMEOUT_MS = 500;

    /**
     * Callback object responsible for reporting results of USB operations.
     */
    private InternalUsbTransportLayerCallback internalUsbTransportLayerCallback;

    /**
     * Leaves the status at NOT_INIT, the only state connect() accepts for a fresh connection.
     */
    UsbDriver() {

    }

    /**
     * Set up the driver with a USB connection and a way to report back statuses of an operations
     *
     * @param connection USB device connection
     */
    UsbDriver(FLIRUsbDeviceConnection connection, InternalUsbTransportLayerCallback internalUsbTransportLayerCallback) {
        // The result is only logged. The status then jumps to INITIALIZED without claiming
        // interfaces, so connect() on an object built this way fails its NOT_INIT check with
        // INCORRECT_USB_STATE.
        verifyConnectionStatus(UsbConnectionStatus.NOT_INIT, "during construction");

        setUsbConnectionStatus(UsbConnectionStatus.INITIALIZING);
        setUsbConnectionStatus(UsbConnectionStatus.INITIALIZED);

        this.internalUsbTransportLayerCallback = internalUsbTransportLayerCallback;
        this.connection = connection;
    }

    /**
     * Only opens a raw connection through the system UsbManager; it does not store it or change
     * the status. Returns null when the service or the device cannot be opened.
     */
    @Override
    public UsbDeviceConnection openConnection(Context context, UsbDevice usbDevice) {
        ThermalLog.w(TAG, "openConnection usbDevice: " + usbDevice);
        UsbManager usbService = getUsbManager(context);
        if (usbService == null) {
            ThermalLog.e(TAG, "openConnection(), can't get Android usb service");
            return null;
        }
        UsbDeviceConnection connection = usbService.openDevice(usbDevice);
        if (connection == null) {
            ThermalLog.e(TAG, "openConnection(), can't open device:" + usbDevice);
        }
        return connection;
    }

    /**
     * Get the existing instance, or create first
     *
     * @return the shared driver instance
     */
    static UsbDriver getInstance() {
        // Created lazily with the no-argument constructor on the first call; later calls return
        // the same object.
        if (usbDriver == null) {
            usbDriver = new UsbDriver();
        }
        return usbDriver;
    }

    private static UsbManager getUsbManager(Context context) {
        //Get Android usb service.
        UsbManager usbService = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        if (usbService == null) {
            ThermalLog.e(TAG, "getUsbManager(), can not get Android usb service");
        }
        return usbService;
    }

    /**
     * Puts the given requests and write endpoints in place directly, without endpoint discovery
     * and without touching the status.
     */
    void setupUsb(UsbRequest frameReadRequest, UsbRequest fileIoReadRequest, UsbRequest configReadRequest,
                  UsbEndpoint configWriteEndpoint, UsbEndpoint fileIoWriteEndpoint) {
        this.frameReadRequest = frameReadRequest;
        this.fileioReadRequest = fileIoReadRequest;
        this.configReadRequest = configReadRequest;
        this.configWriteEndpoint = configWriteEndpoint;
        this.fileioWriteEndpoint = fileIoWriteEndpoint;
    }

    /**
     * Requires NOT_INIT. On a discovery failure the status stays INITIALIZING, which is the state
     * close() uses to release the claimed interfaces and close the requests and the connection.
     */
    private ErrorCode init(UsbDevice usbDevice) {

        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.NOT_INIT, "init(), unable to init, current state:" + currentUsbConnectionStatus);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "init(), can't initialize when current status is:" + currentUsbConnectionStatus);
            return errorCode;
        }
        setUsbConnectionStatus(UsbConnectionStatus.INITIALIZING);
        //Initialize all interfaces and endpoints.
        errorCode = initInterfaceEndpoints(usbDevice);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "init(), unable to initInterfaceEndpoints, errorCode:" + errorCode);
            return errorCode;
        }
        setUsbConnectionStatus(UsbConnectionStatus.INITIALIZED);
        return getReturnCodeOk();
    }

    @Override
    public ErrorCode connect(UsbDevice usbDevice, FLIRUsbDeviceConnection flirUsbUsbDeviceConnection, InternalUsbTransportLayerCallback internalUsbTransportLayerCallback) {
        ThermalLog.w(TAG, "connect device: " + usbDevice);
        // The callback is stored before any check, so it is replaced even when this call fails.
        this.internalUsbTransportLayerCallback = internalUsbTransportLayerCallback;
        if (usbDevice == null || flirUsbUsbDeviceConnection == null) {
            ThermalLog.e(TAG, "connect(), invalid parameter, exiting, usb device was null:" + (usbDevice == null) + " usb connection was null:" + (flirUsbUsbDeviceConnection == null));
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
        }
        // A second connect() while connected returns OK without redoing setup or starting another
        // read thread.
        if (currentUsbConnectionStatus.get().equals(UsbConnectionStatus.DATA_CONNECTED)) {
            return getReturnCodeOk();
        }
        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.NOT_INIT, "invalid status before connect()");
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "connect(), can't create a connection, current state is wrong:" + currentUsbConnectionStatus);
            return errorCode;
        }

        // Stored before init() because claimInterface and mapInterfaceEndpoint both use this
        // connection.
        this.connection = flirUsbUsbDeviceConnection;

        //Initialize all interfaces and endpoints.
        errorCode = init(usbDevice);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "connect(), unable to initialize usb interfaces, errorCode:" + errorCode);
            close();
            return errorCode;
        }
        errorCode = verifyConnectionStatus(UsbConnectionStatus.INITIALIZED, "invalid status before connect()");
        if (isNotOk(errorCode)) {
            close();
            return errorCode;
        }
        // Frame and file i/o are both switched off first so the device starts from a known
        // alternate setting. Only file i/o is then switched on; frames stay off until
        // startFrames().
        setUsbConnectionStatus(UsbConnectionStatus.DATA_CONNECTING);
        //ensure FILE IO and FRAME are at off by default
        errorCode = stopCommunication(ProtocolType.FILE_IO);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "connect(), stopped FILE_IO communication, error code:" + errorCode);
            close();
            return errorCode;
        }
        errorCode = stopCommunication(ProtocolType.FRAME);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "connect(), stopped FRAME communication, error code:" + errorCode);
            close();
            return errorCode;
        }
        errorCode = startCommunication(ProtocolType.FILE_IO);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "connect(), start FILE IO failed, error code:" + errorCode);
            close();
            return errorCode;
        }
        // The status must be DATA_CONNECTED before the thread starts, since pollEndpoints exits at
        // once in any other state.
        setUsbConnectionStatus(UsbConnectionStatus.DATA_CONNECTED);
        startPollEndpoints();
        errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, "invalid status after connect()");
        if (isNotOk(errorCode)) {
            close();
            return errorCode;
        }

        return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.OK);
    }

    @Override
    public void close() {
        // pause() ends in DATA_DISCONNECTED, so the next check also runs. From a live connection,
        // close() therefore stops the streams and then releases everything in one call.
        if (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED) || isConnectionStatus(UsbConnectionStatus.DATA_CONNECTING) || isConnectionStatus(UsbConnectionStatus.BAD_STATE)) {
            pause();
        }
        // Release order: interfaces are given back while the connection is still open, then the
        // requests, then the connection itself.
        if (isConnectionStatus(UsbConnectionStatus.INITIALIZING) || isConnectionStatus(UsbConnectionStatus.INITIALIZED) || isConnectionStatus(UsbConnectionStatus.DATA_DISCONNECTED)) {
            releaseInterface();
            configReadRequest.close();
            fileioReadRequest.close();
            frameReadRequest.close();
            connection.close();
            connection = null;
            setUsbConnectionStatus(UsbConnectionStatus.NOT_INIT);

        }
        // Any state not handled above, such as DATA_DISCONNECTING, is left as it is and only
        // logged here.
        if (isNotOk(verifyConnectionStatus(UsbConnectionStatus.NOT_INIT, "invalid connection state during close()"))) {
            ThermalLog.e(TAG, "<< close(), invalid state after close()");
        }
    }

    /**
     * Only allowed while DATA_CONNECTED. It sets the frame interface to alternate setting 1 and
     * queues the first frame read; pollEndpoints queues each later one.
     */
    @Override
    public ErrorCode startFrames() {
        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, "can't start frames in current connection state");
        if (isNotOk(errorCode)) {
            return errorCode;
        }
        return startCommunication(ProtocolType.FRAME);
    }

    @Override
    public ErrorCode stopFrames() {
        // Clears the frame flag, so the polling thread stops queueing frame reads after the
        // current one completes.
        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, "can't stop frames in current connection state");
        if (isNotOk(errorCode)) {
            return errorCode;
        }
        return stopCommunication(ProtocolType.FRAME);
    }

    /**
     * Send Configuration Data
     *
     * @param data configuration data to send
     */
    @Override
    public ErrorCode sendConfigData(byte[] data) {
        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, " invalid connection state for sending config data");
        if (isNotOk(errorCode)) {
            return errorCode;
        }
        // Goes out on the config OUT endpoint, and is rejected unless the status is
        // DATA_CONNECTED.
        return sendDataToDevice(data, ProtocolType.CONFIGURATION);
    }

    /**
     * Send file i/o data
     *
     * @param data file i/o data to send
     */
    @Override
    public ErrorCode sendFileioData(byte[] data) {

        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, " invalid connection state for sending file i/o data");
        if (isNotOk(errorCode)) {
            return errorCode;
        }
        // Goes out on the file i/o OUT endpoint found during discovery.
        return sendDataToDevice(data, ProtocolType.FILE_IO);
    }


    @Override
    public UsbConnectionStatus getStatus(String log) {
        // The argument is ignored; the current status is returned as it stands.
        return currentUsbConnectionStatus.get();
    }

    @Override
    public void setStatus(UsbConnectionStatus type) {
        // Sets the status directly, without the transition checks the rest of the class makes.
        currentUsbConnectionStatus.set(type);
    }

    private void setUsbConnectionStatus(UsbConnectionStatus newStatus) {
        currentUsbConnectionStatus.set(newStatus);
    }

    private void releaseInterface() {
        // Empties the list after releasing, so a second call releases nothing.
        for (UsbInterface usbInterface : claimedInterfacesEndpoints) {
            connection.releaseInterface(usbInterface);
        }
        claimedInterfacesEndpoints.clear();
    }


    /**
     * Initializes all interfaces and endpoints in use.
     *
     * @param device USB device, should be camera with UsbInterfaces and UsbEndpoints
     * @return OK if all interfaces and endpoints in use were found and claimed, an error code otherwise
     */
    ErrorCode initInterfaceEndpoints(UsbDevice device) {

        // Although named for endpoints, this is the device's interface count; the loop visits
        // every interface.
        int endpoints = device.getInterfaceCount();

        // Keyed by the names from getEpName and holding the result of binding each endpoint. If a
        // device repeats an endpoint number, the later endpoint replaces the earlier entry.
        HashMap<String, Boolean> foundInterfaceEndPoint = new HashMap<>(NUMBER_OF_USB_IF_EP);

        for (int i = 0; i < endpoints; i++) {
            UsbInterface usbInterface = device.getInterface(i);

            // Interfaces without endpoints are skipped and never claimed. A claim failure returns
            // at once, and interfaces claimed before it stay in the list for close() to release.
            if (usbInterface.getEndpointCount() != 0) {
                ErrorCode errorCode = claimInterface(usbInterface);
                if (isNotOk(errorCode)) {
                    ThermalLog.e(TAG, "initInterfaceEndpoints(), unable to claim interface " + usbInterface.getName() + " errorCode:" + errorCode);
                    return errorCode;
                }
                int intEndpoints = usbInterface.getEndpointCount();

                for (int j = 0; j < intEndpoints; j++) {
                    // get the usbEndpoint
                    UsbEndpoint usbEndpoint = usbInterface.getEndpoint(j);
                    mapInterfaceEndpoint(usbEndpoint, foundInterfaceEndPoint);
                }
            }
        }
        // Example: a device that exposes config in and out and file i/o in and out but no frame IN
        // endpoint leaves 4 entries, and verification fails with UNABLE_TO_CLAIM_INTERFACE.
        ErrorCode errorCode = verifyEndPoints(foundInterfaceEndPoint);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "initInterfaceEndpoints(), unable to verify verifyEndPoints with endpoints:" + foundInterfaceEndPoint.toString());
            return errorCode;
        }
        return getReturnCodeOk();
    }

    private static boolean isNotOk(ErrorCode errorCode) {
        return !isOk(errorCode);
    }

    private static boolean isOk(ErrorCode errorCode) {

        // An error code counts as OK only when it equals a freshly created OK code, so isOk
        // depends on ErrorCode equality.
        return getReturnCodeOk().equals(errorCode);
    }

    private static ErrorCode getReturnCodeOk() {
        return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.OK);
    }

    private boolean isConnectionStatus(UsbConnectionStatus status) {
        // Matches the current status against the given one by comparing hash codes.
        return currentUsbConnectionStatus.get().hashCode() == status.hashCode();
    }

    /**
     * Three checks in order, each returning UNABLE_TO_CLAIM_INTERFACE: the map is not empty, it
     * holds exactly NUMBER_OF_USB_IF_EP entries, and every entry is true.
     */
    ErrorCode verifyEndPoints(HashMap<String, Boolean> foundInterfaceEndPoint) {

        Iterator<Boolean> valuesIterator = foundInterfaceEndPoint.values().iterator();
        if (foundInterfaceEndPoint.values().isEmpty()) {
            ThermalLog.e(TAG, "verifyEndPoints(), didn't find any endpoints");
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.UNABLE_TO_CLAIM_INTERFACE);
        }
        if (foundInterfaceEndPoint.values().size() != NUMBER_OF_USB_IF_EP) {
            ThermalLog.e(TAG, "verifyEndPoints(), didn't find some expected endpoints," + "status of endpoints:" + foundInterfaceEndPoint.toString());
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.UNABLE_TO_CLAIM_INTERFACE);
        }

        // A false value means UsbRequest.initialize rejected an IN endpoint; OUT entries are
        // always stored as true.
        while (valuesIterator.hasNext()) {
            boolean boolValue = valuesIterator.next();

            if (!boolValue) {
                ThermalLog.e(TAG, "verifyEndPoints(), Unable to claim all expected USB interface endpoints: " + foundInterfaceEndPoint.toString());
                return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.UNABLE_TO_CLAIM_INTERFACE);
            }
        }

        return getReturnCodeOk();
    }

    /**
     * Checks endpoint info and associates it with specified endpoint ID
     *
     * @param usbEp                  endpoint retrieved from USB interface
     * @param foundInterfaceEndPoint map of endpoint names to their initialization result
     */
    private void mapInterfaceEndpoint(UsbEndpoint usbEp, HashMap<String, Boolean> foundInterfaceEndPoint) {

        // Direction comes first because the same endpoint number can sort differently: numbers 1,
        // 3 and 5 count only on IN endpoints, and 2 and 4 only on OUT endpoints.
        if (usbEp.getDirection() == UsbConstants.USB_DIR_IN) {
            switch (usbEp.getEndpointNumber()) {
                case CONFIG_READ_ENDPOINT_ID:
                    // The request is bound to the connection's get() value, and the success flag
                    // from initialize becomes the map value that verifyEndPoints checks.
                    foundInterfaceEndPoint.put(getEpName(CONFIG_READ_ENDPOINT_ID), configReadRequest.initialize(connection.get(), usbEp));
                    break;
                case FILEIO_READ_ENDPOINT_ID:
                    foundInterfaceEndPoint.put(getEpName(FILEIO_READ_ENDPOINT_ID), fileioReadRequest.initialize(connection.get(), usbEp));
                    break;
                case FRAME_READ_ENDPOINT_ID:
                    foundInterfaceEndPoint.put(getEpName(FRAME_READ_ENDPOINT_ID), frameReadRequest.initialize(connection.get(), usbEp));
                    break;
                // Unknown endpoints are logged and left out of the map, so they neither count
                // toward nor block verification.
                default: {
                    ThermalLog.w(TAG, "Unknown USB_DIR_IN Endpoint on device! EndpointNumber:" + usbEp.getEndpointNumber());
                    break;
                }
            }
        } else {
            switch (usbEp.getEndpointNumber()) {
                case CONFIG_WRITE_ENDPOINT_ID:
                    // OUT endpoints need no request; they are kept for bulkTransfer in sendData.
                    configWriteEndpoint = usbEp;
                    foundInterfaceEndPoint.put(getEpName(CONFIG_WRITE_ENDPOINT_ID), true);
                    break;
                case FILEIO_WRITE_ENDPOINT_ID:
                    foundInterfaceEndPoint.put(getEpName(FILEIO_WRITE_ENDPOINT_ID), true);
                    fileioWriteEndpoint = usbEp;
                    break;
                default: {
                    ThermalLog.w(TAG, "Unknown USB_DIR_OUT Endpoint on device! EndpointNumber:" + usbEp.getEndpointNumber());
                    break;
                }
            }
        }
    }

    /**
     * Claims USB interface to use it
     *
     * @param iface USB interface
     * @return OK if interface was claimed successfully, or if there is no need to claim the interface because it doesn't have any endpoints
     */
    ErrorCode claimInterface(UsbInterface iface) {

        //If the iface doesn't have endpoints, no need to claim it
        if (iface.getEndpointCount() == 0) {
            return getReturnCodeOk();
        }
        // The claim is made without force, so it fails when the interface cannot be claimed that
        // way.
        boolean didNotClaim = !connection.claimInterface(iface, false);
        if (didNotClaim) {
            ThermalLog.e(TAG, "claimInterface(), Unable to claim interface " + iface.getName() + ", close connection and try again.");
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.UNABLE_TO_CLAIM_INTERFACE);
        } else {
            // Only successful claims are recorded, so releaseInterface never releases an interface
            // this class did not claim.
            claimedInterfacesEndpoints.add(iface);
            return getReturnCodeOk();
        }
    }

    /**
     * Runs on the thread from startPollEndpoints until the status leaves DATA_CONNECTED, an
     * exception occurs, or too many empty waits pile up.
     */
    void pollEndpoints(InternalUsbTransportLayerCallback internalUsbTransportLayerCallback) {
        int retryAttempts = 0;
        boolean stopReadCount = false;
        // Configuration reads are always queued, unlike frame and file reads, so replies to config
        // commands arrive as soon as the loop runs.
        synchronized (configReadRequest) {
            configBuffer.clear();
            configReadRequest.queue(configBuffer.get(), CONFIG_BUFFER_SIZE);
        }
        while (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED) && !stopReadCount) {
            UsbRequest readUsbRequest = null;
            try {
                if (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED)) {
                    // requestWait blocks until any queued request on this connection completes and
                    // returns that request. The status is checked again first so a wait is not
                    // started after a disconnect has begun.
                    readUsbRequest = connection.requestWait();
                }
            } catch (BufferOverflowException boe) {
                ThermalLog.e(TAG, "startPollEndpoints(), startPollEndpoints, requestWait got exceptions:" + boe);
                setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
                internalUsbTransportLayerCallback.onError(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.GENERAL_IO_ERROR));
                return;
            } catch (IllegalArgumentException iae) {
                ThermalLog.e(TAG, "startPollEndpoints(), startPollEndpoints, requestWait got exceptions:" + iae);
                setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
                internalUsbTransportLayerCallback.onError(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.GENERAL_IO_ERROR));
                return;
            } catch (Exception e) {
                ThermalLog.e(TAG, "startPollEndpoints(), startPollEndpoints, requestWait got General exceptions:" + e);
                setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
                internalUsbTransportLayerCallback.onError(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.GENERAL_IO_ERROR));
                return;
            }
            // The same lock guards the queue calls in toggleCommunication and the cancel calls in
            // pause, so a buffer is never cleared or re-queued while another thread touches that
            // request.
            synchronized (configReadRequest) {
                if (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED)) {
                    // Completed requests are told apart by reference against the three fields. Any
                    // valid completion resets the empty-wait counter.
                    if (readUsbRequest == configReadRequest) { // Configuration data received
                        retryAttempts = 0;
                        byte[] dataReceived = configBuffer.getData();
                        // Empty reads are not passed to the callback, but the request is still
                        // queued again.
                        if (dataReceived.length > 0) {
                            internalUsbTransportLayerCallback.onDataReceived(dataReceived, ProtocolType.CONFIGURATION);
                        }

                        /*queue next read request*/
                        configBuffer.clear();
                        // The config request is queued again at once, so a config read is pending
                        // for as long as the connection stays up.
                        configReadRequest.queue(configBuffer.get(), CONFIG_BUFFER_SIZE);
                    } else if (readUsbRequest == frameReadRequest) {
                        retryAttempts = 0;
                        byte[] dataReceived = frameBuffer.getData();
                        if (dataReceived.length > 0) {
                            internalUsbTransportLayerCallback.onDataReceived(dataReceived, ProtocolType.FRAME);
                        }
                        frameBuffer.clear();
                        // A frame read is queued again only while expectFrameData is set; after
                        // stopFrames() the last completion leaves no frame read pending.
                        if (expectFrameData) {
                            /*queue next frame read request while frames are expected*/
                            frameReadRequest.queue(frameBuffer.get(), FRAME_BUFFER_SIZE);
                        }
                    } else if (readUsbRequest == fileioReadRequest) {
                        retryAttempts = 0;
                        byte[] dataReceived = fileBuffer.getData();
                        if (dataReceived.length > 0) {
                            internalUsbTransportLayerCallback.onDataReceived(dataReceived, ProtocolType.FILE_IO);
                        }
                        fileBuffer.clear();
                        if (expectFileData) {
                            fileioReadRequest.queue(fileBuffer.get(), FILE_BUFFER_SIZE);
                        }
                    } else if (readUsbRequest == null) {
                        ThermalLog.w(TAG, "startPollEndpoints(), null response from requestWait");
                        retryAttempts++;
                        if (retryAttempts > 100) {
                            stopReadCount = true;
                            setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
                            internalUsbTransportLayerCallback.onError(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INCORRECT_USB_STATE));
                        }
                    } else {
                        // A request that matches none of the three fields is only logged and
                        // leaves the retry count unchanged.
                        ThermalLog.w(TAG, "startPollEndpoints(), unknown response from requestWait" + readUsbRequest);
                    }
                } else {
                    // The status changed while the wait was in progress, so the loop ends without
                    // queueing another read.
                    break;
                }
            }
        }
    }

    void startPollEndpoints() {
        if (pollingEndPointThread != null) {

            try {
                // Waits at most 1000 ms for the previous thread; the new thread is started even if
                // the old one has not ended.
                pollingEndPointThread.join(1000);
            } catch (InterruptedException e) {
                ThermalLog.e(TAG, "startPollEndpoints was not null, joining failed" + e);
            }

        }
        // The callback field is read when the thread is created, so a later connect() with a new
        // callback needs a new thread to use it.
        pollingEndPointThread = new Thread(() -> pollEndpoints(internalUsbTransportLayerCallback));
        pollingEndPointThread.start();
    }

    /**
     * Writes in chunks until length bytes are sent. Example: with length 10000 and a first
     * transfer of 8192 bytes, offset becomes 8192 and the next call sends the remaining 1808. A
     * result of 0 or less stops the loop and returns CANT_SEND_DATA. With length 0 the loop never
     * runs and OK is returned.
     */
    private ErrorCode sendData(UsbEndpoint endpoint, byte[] data, int length) {
        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, "during sendData()");
        if (isNotOk(errorCode)) {
            return errorCode;
        }
        int actlen = 0;
        int offset = 0;
        boolean dataSentOk = true;
        // Holding the connection's lock keeps chunks of one message from mixing with another
        // sender's chunks or with the SET_INTERFACE control transfer.
        synchronized (connection) {
            while (offset < length) {
                actlen = connection.bulkTransfer(endpoint, data, offset, length - offset, BULK_TRANSFER_TIMEOUT_MS);
                if (actlen <= 0) {
                    ThermalLog.e(TAG, "sendData(), Bulk Transfer Failed on Endpoint " + endpoint.getEndpointNumber() + " offset:" + offset + " lenght:" + length + " result:" + actlen + " data:" + ThermalLog.bytesToHex(data));
                    dataSentOk = false;
                    break;
                }
                offset += actlen;
            }
        }
        if (dataSentOk) {
            return getReturnCodeOk();
        } else {
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.CANT_SEND_DATA);
        }
    }

    /**
     * Sends data to device using appropriate endpoint
     *
     * @param data         byte array of data to be sent over USB
     * @param protocolType type of data/protocol
     */
    private ErrorCode sendDataToDevice(byte[] data, ProtocolType protocolType) {
        UsbEndpoint endpoint = null;

        switch (protocolType) {
            case CONFIGURATION:
                endpoint = configWriteEndpoint;
                break;
            case FILE_IO:
                endpoint = fileioWriteEndpoint;
                break;
            // FRAME has no OUT endpoint, so it lands here with a null endpoint and gets
            // INVALID_PARAMETERS below.
            default:
                ThermalLog.e(TAG, "Attempted to send data on unsupported protocol!");
                break;
        }
        // Also covers a protocol whose endpoint was never found, since both write endpoints start
        // out null.
        if (endpoint == null) {
            ThermalLog.e(TAG, "sendDataToDevice(), destination endpoint is null, can't send data");
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
        }
        return sendData(endpoint, data, data.length);
    }

    /**
     * Stops the read loop, turns off frame and file i/o communication and cancels pending read requests.
     */
    private void pause() {
        if (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED) || isConnectionStatus(UsbConnectionStatus.DATA_CONNECTING) || isConnectionStatus(UsbConnectionStatus.BAD_STATE)) {
            // DATA_DISCONNECTING makes the polling loop fail its status checks and exit after the
            // current wait; the join gives it at most 1000 ms.
            setUsbConnectionStatus(UsbConnectionStatus.DATA_DISCONNECTING);
            try {
                if (pollingEndPointThread != null) {
                    pollingEndPointThread.join(1000);
                }
            } catch (InterruptedException e) {
                ThermalLog.e(TAG, "pause(), unable to join pollingEndPointThread, exception: " + e);
            }
            //shutdown carefully
            synchronized (configReadRequest) {
                //turn off frames and fileio if they have been turned on
                ErrorCode errorCode = toggleCommunication(ProtocolType.FRAME, false);
                // Both streams are switched off in turn; failures are logged but do not stop
                // shutdown. A failed control transfer here sets BAD_STATE, which DATA_DISCONNECTED
                // below replaces.
                if (isNotOk(errorCode)) {
                    ThermalLog.e(TAG, "pause(), unable to turn off FRAME,error" + errorCode);
                }
                errorCode = toggleCommunication(ProtocolType.FILE_IO, false);
                if (isNotOk(errorCode)) {
                    ThermalLog.e(TAG, "pause(), unable to turn off FRAME,error" + errorCode);
                }
                // The pending requests are cancelled after the streams are off, inside the same
                // lock the polling loop uses for re-queueing.
                configReadRequest.cancel();
                configBuffer.clear();
                fileioReadRequest.cancel();
                frameReadRequest.cancel();
            }
            // DATA_DISCONNECTED is the state close() needs before it releases interfaces and the
            // connection.
            setUsbConnectionStatus(UsbConnectionStatus.DATA_DISCONNECTED);
        }
    }

    /**
     * Starts communication with specified Protocol
     *
     * @param protocolType Protocol type to enable communication data channel
     * @return returns ErrorCode depending on the success or failure of the operation
     */
    private ErrorCode startCommunication(ProtocolType protocolType) {
        return toggleCommunication(protocolType, true);
    }

    /**
     * Stops communication with specified Protocol
     *
     * @param protocolType Protocol type to disable communication data channel
     * @return returns ErrorCode depending on the success or failure of the operation
     */
    private ErrorCode stopCommunication(ProtocolType protocolType) {
        return toggleCommunication(protocolType, false);
    }

    /**
     * CONFIGURATION and unknown types return OK without any transfer. FILE_IO targets interface 1
     * and FRAME interface 2; the expect flag is set, and on start a read is queued, before the
     * control transfer, so the read is pending when the device starts sending.
     */
    private ErrorCode toggleCommunication(ProtocolType protocolType, boolean start) {
        int altSetting = 0;
        int ifID = 0;
        switch (protocolType) {
            case CONFIGURATION:
                ThermalLog.w(TAG, "toggleCommunication(), Configuration Protocol cannot be started or stopped.");
                return getReturnCodeOk();
            case FILE_IO:
                ifID = 1;
                expectFileData = start;
                //start a new read request
                synchronized (configReadRequest) {
                    // Stopping queues nothing; a read already pending stays pending until it
                    // completes or pause() cancels it.
                    if (expectFileData) {
                        fileBuffer.clear();
                        fileioReadRequest.queue(fileBuffer.get(), FILE_BUFFER_SIZE);
                    }
                }
                break;
            case FRAME:
                ifID = 2;
                expectFrameData = start;
                //start a new read request
                synchronized (configReadRequest) {
                    if (expectFrameData) {
                        frameBuffer.clear();
                        frameReadRequest.queue(frameBuffer.get(), FRAME_BUFFER_SIZE);
                    }
                }
                break;
            default:
                ThermalLog.e(TAG, "toggleCommunication(), unknown Protocol cannot be started or stopped, protocolType:" + protocolType);
                return getReturnCodeOk();
        }

        // Alternate setting 1 turns the stream on and 0 turns it off.
        if (start) {
            altSetting = 1;
        }
        int status = -1;
        synchronized (connection) {
            // Standard host-to-device request addressed to an interface: SET_INTERFACE with the
            // alternate setting as value and the interface number as index, no data stage.
            status = connection.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_STANDARD | UsbConstants.USB_RECIP_INTERFACE, SET_INTERFACE, altSetting, ifID, null, 0, CTRL_TRANSFER_TIMEOUT);
        }
        // A negative result moves the status to BAD_STATE. Later calls that need DATA_CONNECTED
        // then fail with INCORRECT_USB_STATE until close() is called.
        if (status < 0) {
            ThermalLog.e(TAG, "toggleCommunication(), failed to send info to interfaceNr: " + ifID + " protocolType:" + protocolType + "result" + status);
            setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.GENERAL_IO_ERROR);
        }
        return getReturnCodeOk();
    }

    private ErrorCode verifyConnectionStatus(UsbConnectionStatus expected, String message) {
        // Status objects are compared by reference; on a mismatch the expected and actual states
        // are logged together with the caller's message.
        if (currentUsbConnectionStatus.get() != expected) {
            ThermalLog.e(TAG, "verifyConnectionStatus(): unexpected usb state, expected:" + expected + " actual:" + currentUsbConnectionStatus + " " + message);
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INCORRECT_USB_STATE);
        }
        return getReturnCodeOk();
    }

    /**
     * Returns the init command as bytes.
     */
    static byte[] getInitCmd() {

        // A fixed hex string converted to bytes with ThermalLog.hexToByte, so each call returns a
        // new array.
        String sendCmd = "CC010000010000003E0000003203AB33";

        return ThermalLog.hexToByte(sendCmd);
    }

    /**
     * These names are the endpoint map keys, so each known id gets one entry. mapInterfaceEndpoint
     * only passes known ids, so the default text never becomes a key.
     */
    private String getEpName(int epId)
    {
        switch (epId)
        {

            case CONFIG_READ_ENDPOINT_ID:
                return "CONFIG_READ_ENDPOINT_ID";
            case CONFIG_WRITE_ENDPOINT_ID:
                return "CONFIG_WRITE_ENDPOINT_ID";
            case FILEIO_READ_ENDPOINT_ID:
                return "FILEIO_READ_ENDPOINT_ID";
            case FILEIO_WRITE_ENDPOINT_ID:
                return "FILEIO_WRITE_ENDPOINT_ID";
            case FRAME_READ_ENDPOINT_ID:
                return "FRAME_READ_ENDPOINT_ID";
            default:
                return "unknown Endpoint id:" + epId;
        }
    }
}
