package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.nio.BufferOverflowException;
import java.util.concurrent.Semaphore;

/**
 * <p>
 * Wraps a UsbDeviceConnection and serializes read and write calls with semaphores.
 * </p>
 */
class FLIRUsbDeviceConnection {
    private static final String TAG = "FLIRUsbDeviceConnection";
    private UsbDeviceConnection connection;

    /**
     * Guards the read side, which only requestWait takes; fair mode hands the permit to waiting
     * threads in arrival order.
     */
    private Semaphore readSemaphore = new Semaphore(1, true);
    /**
     * Guards the write side, taken by bulk and control transfers only, so a transfer can run while
     * requestWait is blocked holding the read permit.
     */
    private Semaphore writeSemaphore = new Semaphore(1, true);

    public FLIRUsbDeviceConnection(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    public void close() {
        boolean readHeld = false;
        boolean writeHeld = false;
        try {
            // Both permits are held while the connection closes, so no read or transfer is in
            // flight. Every two-permit method acquires read before write; keep that order so two
            // such calls cannot each hold one permit and wait for the other.
            readSemaphore.acquire();
            readHeld = true;
            writeSemaphore.acquire();
            writeHeld = true;

            connection.close();
        } catch (InterruptedException e) {
            ThermalLog.e(TAG,"close failed with exception:" + e);
        } finally {
            if (writeHeld) writeSemaphore.release();
            if (readHeld) readSemaphore.release();
        }
    }

    /**
     * @param claimedInterface usb interface
     */
    public boolean releaseInterface(UsbInterface claimedInterface) {
        // Stays false when interrupted while waiting for a permit.
        boolean retVal = false;
        boolean readHeld = false;
        boolean writeHeld = false;
        try {
            readSemaphore.acquire();
            readHeld = true;
            writeSemaphore.acquire();
            writeHeld = true;

            retVal = connection.releaseInterface(claimedInterface);
        } catch (InterruptedException e) {
            ThermalLog.e(TAG,"releaseInterface failed with exception:" + e);
        } finally {
            if (readHeld) readSemaphore.release();
            if (writeHeld) writeSemaphore.release();
        }
        return retVal;
    }

    public UsbDeviceConnection get() {
        return connection;
    }

    /**
     * @param claimedInterface usb interface
     */
    public boolean claimInterface(UsbInterface claimedInterface, boolean force) {
        boolean retVal = false;

        boolean readHeld = false;
        boolean writeHeld = false;
        try {
            readSemaphore.acquire();
            readHeld = true;
            writeSemaphore.acquire();
            writeHeld = true;

            retVal = connection.claimInterface(claimedInterface, force);
        } catch (InterruptedException e) {
            ThermalLog.e(TAG,"claimInterface failed with exception:" + e);
        } finally {
            if (readHeld) readSemaphore.release();
            if (writeHeld) writeSemaphore.release();
        }
        return retVal;
    }

    public UsbRequest requestWait() throws InterruptedException, BufferOverflowException, IllegalArgumentException {
        UsbRequest retVal;
        boolean readHeld = false;

        try {
            readSemaphore.acquire();
            readHeld = true;

            retVal = connection.requestWait();
        } catch (Exception e) {
            ThermalLog.e(TAG,"requestWait failed, Exception:" + e);
            // Any failure is logged and passed on to the caller; a held read permit is still released
            // in finally.
            throw e;
        } finally {
            if (readHeld) readSemaphore.release();
        }

        return retVal;
    }

    /**
     * @param usbEndpoint usb end point
     * @param data byte array
     * @param offset offset in data
     * @param length number of bytes
     * @param timeoutInMs timeout in milliseconds
     */
    public int bulkTransfer(UsbEndpoint usbEndpoint, byte[] data, int offset, int length, int timeoutInMs) {
        // Stays -1 when interrupted before the transfer starts, the same value a failed transfer
        // returns, so callers see both as one failure.
        int retVal = -1;
        boolean writeHeld = false;

        try {
            writeSemaphore.acquire();
            writeHeld = true;

            retVal = connection.bulkTransfer(usbEndpoint, data, offset, length, timeoutInMs);

        } catch (InterruptedException e) {
            ThermalLog.e(TAG,"bulkTransfer failed, Exception:" + e);
        } finally {
            if (writeHeld) writeSemaphore.release();
        }
        return retVal;
    }

    /**
     * @param requestType request type
     * @param request request id
     * @param value request value
     * @param index request index
     * @param buffer byte array buffer
     * @param length size of buffer
     * @param timeout timeout in milliseconds
     */
    public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        int retVal = -1;
        boolean writeHeld = false;
        try {
            writeSemaphore.acquire();
            writeHeld = true;
            retVal = connection.controlTransfer(requestType, request, value, index, buffer, length, timeout);
        } catch (InterruptedException e) {
            ThermalLog.e(TAG,"controlTransfer failed, exception:" + e);
        } finally {
            if (writeHeld) writeSemaphore.release();
        }

        return retVal;
    }
}
