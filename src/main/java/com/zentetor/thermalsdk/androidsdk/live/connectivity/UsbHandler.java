package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.VisualChannelListener;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.utils.Pair;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This class is  meant to be used with UsbConnectorQueue so that operations are serialized.
 * <p>
 * Note: this is a singleton
 */
@SuppressWarnings({"WeakerAccess"})
class UsbHandler {

    private static final String TAG = "UsbHandler";
    // Created lazily by getInstance. The two-argument constructor builds a separate instance
    // outside the singleton.
    private static UsbHandler usbHandler = null;
    // Last id handed out by getConnectionId; only touched under the class lock held by getInstance.
    private static long lastConnectionId = 0;
    private UsbDriverInterface usbDriver;
    // Atomic because tasks read it on the queue's thread through usbHandlerInformation without
    // taking the handler's lock.
    private AtomicLong currentConnectionId = new AtomicLong(0);
    private Context context = null;


    /**
     * Usb operations can be queued to the handler.  This interface is used to get information that the handler
     * can act on.
     */
    interface UsbHandlerInformation {
        UsbDriverInterface getUsbDriver(long connectionId);

        long currentConnectionId();

        Context getContext();
    }

    // A future that is already complete, for results decided without queueing. With the only
    // constructor shown, future is null: isDone is true, cancel returns false, and get returns
    // errorCode at once.
    private static class ErrorFuture implements Future<ErrorCode> {
        private final ErrorCode errorCode;
        private final Future<Pair<ErrorCode, UsbDriver>> future;

        ErrorFuture(ErrorCode errorCode) {
            this.errorCode = errorCode;
            this.future = null;
        }

        public static Future<ErrorCode> make(ErrorCode errorCode) {
            return new ErrorFuture(errorCode);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            if (future != null) {
                return future.cancel(mayInterruptIfRunning);
            } else {
                return false;
            }
        }

        @Override
        public boolean isCancelled() {
            if (future != null) {
                return future.isCancelled();
            } else {
                return false;
            }
        }

        @Override
        public boolean isDone() {
            if (future != null) {
                return future.isDone();
            } else {
                return true;
            }
        }

        @Override
        public ErrorCode get() throws ExecutionException, InterruptedException {
            if (future != null) {
                Pair<ErrorCode, UsbDriver> result = future.get();
                return result.first;
            }
            return errorCode;
        }

        @Override
        public ErrorCode get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
            if (future != null) {
                Pair<ErrorCode, UsbDriver> result = future.get(timeout, unit);
                return result.first;
            }
            return errorCode;
        }
    }

    // View handed to every task. getUsbDriver returns null for any id that is not current, and the
    // tasks turn that into INVALID_PARAMETERS.
    private UsbHandlerInformation usbHandlerInformation = new UsbHandlerInformation() {
        @Override
        public UsbDriverInterface getUsbDriver(long connectionId) {
            if (currentConnectionId.get() == connectionId) {
                return usbDriver;
            }
            return null;
        }

        @Override
        public long currentConnectionId() {
            return currentConnectionId.get();
        }

        @Override
        public Context getContext() {
            return context;
        }
    };


    // We serialize operations using a workQueue
    private UsbConnectorQueue workQueue = new UsbConnectorQueue();

    private UsbHandler() {

        this.usbDriver = UsbDriver.getInstance();
    }

    UsbHandler(UsbDriverInterface usbDriver, Context context) {
        this.usbDriver = usbDriver;
        this.context = context;
    }

    // Changing the id makes tasks already queued under the old id skip their work when they run.
    public void setCurrentConnectionId(long currentConnectionId) {
        this.currentConnectionId.set(currentConnectionId);
    }

    /**
     * Get the singleton instance together with a new connection id
     */
    public static synchronized Pair<UsbHandler, Long> getInstance(Context context) {
        if (usbHandler == null) {
            usbHandler = new UsbHandler();
        }
        usbHandler.currentConnectionId.set(getConnectionId());
        // The application context is stored so the singleton does not keep a shorter-lived context
        // such as an Activity.
        usbHandler.context = context.getApplicationContext();
        return new Pair<>(usbHandler, usbHandler.currentConnectionId.get());
    }


    // Null means the id is current and the caller should go on. Non-null is a completed future
    // that already holds INVALID_USB_REFERENCE.
    private Future<ErrorCode> verifyConnectionId(long connectionId, String functionName) {
        if (!isCurrentConnectionId(connectionId)) {
            ThermalLog.w(TAG, functionName + ", connection id was not current " + connectionId);
            return ErrorFuture.make(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_USB_REFERENCE));
        }
        return null;
    }

    /**
     * Connect
     *
     * @param identity                          The Identity used to find a connection
     * @param internalUsbTransportLayerCallback Callback handed to the usb driver on connect
     */
    public synchronized ErrorCode connect(Identity identity, final InternalUsbTransportLayerCallback internalUsbTransportLayerCallback, long connectionId) {
        if (!isCurrentConnectionId(connectionId)) {
            ThermalLog.e(TAG, "connect(), verifyConnectionId failed for identity: " + identity);
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_USB_REFERENCE);
        }

        Future<ErrorCode> future = workQueue.add(new UsbDriverTask.ConnectTask(usbHandlerInformation, identity, internalUsbTransportLayerCallback, connectionId));

        try {
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            ThermalLog.e(TAG, "connect, caught an exception, exception:" + e);
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.GENERAL_IO_ERROR);
        }

    }

    public synchronized Future<ErrorCode> disconnect(long connectionId) {
        // A stale id returns OK without queueing, consistent with DisconnectTask.
        if (!isCurrentConnectionId(connectionId)) {
            return ErrorFuture.make(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.OK));
        }

        return workQueue.add(new UsbDriverTask.DisconnectTask(usbHandlerInformation, connectionId));
    }

    /**
     * Send fileio data over the wire
     */
    public synchronized Future<ErrorCode> sendFileIOdata(final byte[] data, long connectionId) {
        Future<ErrorCode> x = verifyConnectionId(connectionId, "sendFileIOdata()");
        if (x != null) return x;

        return workQueue.add(new UsbDriverTask.SendFileIOTask(usbHandlerInformation, connectionId, data));
    }

    /**
     * Send config data over the wire.
     */
    public synchronized Future<ErrorCode> sendConfigData(final byte[] data, long connectionId) {
        Future<ErrorCode> x = verifyConnectionId(connectionId, "sendConfigData()");
        if (x != null) return x;

        return workQueue.add(new UsbDriverTask.SendConfigDataTask(usbHandlerInformation, connectionId, data));
    }

    /**
     * Start a frame
     */
    public synchronized Future<ErrorCode> startFrame(long connectionId) {
        Future<ErrorCode> x = verifyConnectionId(connectionId, "startFrame()");
        if (x != null) return x;

        return workQueue.add(new UsbDriverTask.SendFrameTask(usbHandlerInformation, UsbConnectorQueue.MessageType.START_FRAME, connectionId));
    }

    /**
     * Stop a frame
     */
    public synchronized Future<ErrorCode> stopFrame(long connectionId) {
        Future<ErrorCode> x = verifyConnectionId(connectionId, "stopFrame()");
        if (x != null) return x;

        return workQueue.add(new UsbDriverTask.SendFrameTask(usbHandlerInformation, UsbConnectorQueue.MessageType.STOP_FRAME, connectionId));
    }

    /**
     * close the connection
     */
    public synchronized void close(long connectionId) {

        if (!isCurrentConnectionId(connectionId)) {
            return;
        }

        // The returned Future is dropped, so close returns without waiting for the driver to
        // close.
        disconnect(connectionId);
    }

    /**
     * Get the connection status
     */
    public synchronized UsbDriverInterface.UsbConnectionStatus getStatus(String function) {
        // Not queued: it calls the driver directly and is serialized only by this handler's lock,
        // not with queued tasks.
        return usbDriver.getStatus(function);
    }

    /**
     * Current time in milliseconds, or one more than the previous id if that is not larger, used as the connection id
     */
    private static long getConnectionId() {
        // Wall-clock milliseconds, raised above the previous id so every id differs even if the
        // clock has not moved on or was set back.
        long now = System.currentTimeMillis();
        long id = now > lastConnectionId ? now : lastConnectionId + 1;
        lastConnectionId = id;
        return id;
    }

    /**
     * Compares the connection id provided with the current connection id.  Returns true if they are to same, false otherwise.
     *
     * @return true the connection id is the current connection id.
     */
    public synchronized boolean isCurrentConnectionId(long connectionId) {
        return this.currentConnectionId.get() == connectionId;
    }

    /**
     * Not implemented; always throws a RuntimeException.
     */
    public synchronized ErrorCode setExternalVisualDataReadListener(final VisualChannelListener visualDataListener, long connectionId) {
        throw new RuntimeException("setExternalVisualDataReadListener is not implimented");
    }
}
