/*
 * Drives a thermal camera system service directly with numbered binder transactions. tryGetService
 * finds the service binder by name and wraps it, keeping that name as the interface token. Every
 * call writes the token, sends one transaction, reads the reply and recycles both parcels in a
 * finally block. Power, frame status, frame reads, I2C register access and calibration transfer
 * all follow this path. Calibration moves through a temporary cf.zip file in the app's external
 * files directory. readFrame reuses one buffer, so callers share the returned array.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Talks to the device's thermal camera system service through raw binder transactions.
 */
final class LeptonServiceV1Polyfill {

    // Calls (transactions) exposed by the thermal camera service
    private static final int WRITE_I2C_CMD = 3;

    private static final int READ_I2C_CMD = 4;

    private static final int WRITE_CALIBRATION = 5;
    private static final int READ_CALIBRATION = 6;

    /**
     * The IOCTL transactions handle frame transfer; setPower maps power on and off to START_SPI
     * and STOP_SPI.
     */
    private static final int IOCTL_READ_FRAME = 7;
    private static final int IOCTL_GET_FRAME_STATUS = 8;
    private static final int IOCTL_START_SPI = 9;
    private static final int IOCTL_STOP_SPI = 10;

    /**
     * setPower compares its argument with the literals 1 and 0, which match these values.
     */
    private static final int LEPTON_POWER_ON = 1;
    private static final int LEPTON_POWER_OFF = 0;

    /**
     * Used only to find the external files directory for calibration transfer.
     */
    private final Context context;
    private final IBinder binder;
    /**
     * Name of the service that answered in tryGetService; it is written at the start of every
     * transaction.
     */
    private final String interfaceToken;

    /**
     * Looks up the service through the hidden ServiceManager by reflection. It tries
     * "ThermalCameraService", then "LeptonCameraService" if the first lookup returns null or throws. The
     * name that answered becomes the interface token for every later transaction. Returns null
     * when neither is found or reflection fails.
     */
    public static LeptonServiceV1Polyfill tryGetService(Context context) {

        String interfaceToken = "ThermalCameraService";
        IBinder binder = null;
        try {
            Method getOrThrowMethod;
            try {
                Class<?> serviceManager = Class.forName("android.os.ServiceManager");
                getOrThrowMethod = serviceManager.getMethod("getServiceOrThrow", String.class);
            } catch (NoSuchMethodException ignore) {
                // Fall back to the plain lookup when getServiceOrThrow is not available
                Class<?> serviceManager = Class.forName("android.os.ServiceManager");
                getOrThrowMethod = serviceManager.getMethod("getService", String.class);
            }

            // A lookup failure thrown for the first name falls through to the second name. A
            // failure thrown for the second name is caught below and ends the search with null.
            try {
                // The receiver is null because the ServiceManager lookup methods are static.
                binder = (IBinder) getOrThrowMethod.invoke(null, interfaceToken);
            } catch (InvocationTargetException ignore) { }
            if(binder == null) {
                interfaceToken = "LeptonCameraService";
                binder = (IBinder) getOrThrowMethod.invoke(null, interfaceToken);
            }

        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ignore) { }

        if(binder != null) {
            return new LeptonServiceV1Polyfill(context, binder, interfaceToken);
        } else {
            return null;
        }
    }

    public LeptonServiceV1Polyfill(Context context, IBinder binder, String interfaceToken) {
        this.context = context;
        this.binder = binder;
        this.interfaceToken = interfaceToken;
    }

    /** Powers on the Lepton */
    public int open(IBinder clientToken, String clientPackageName) throws RemoteException {
        // Both arguments are ignored; setPower returns 0 whenever it does not throw, so this
        // returns 0.
        return setPower(LEPTON_POWER_ON);
    }

    /** Releases the Lepton and turns its power off */
    public void release() throws RemoteException {
        // setPower reports service errors by throwing, so a normal return gives status 0.
        int status = setPower(LEPTON_POWER_OFF);
        if (status != 0) {
            throw new RemoteException("Power off lepton failed");
        }
    }

    /**
     * Returns the reply's first int unchanged as the frame status.
     */
    public int getFrameStatus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            binder.transact(IOCTL_GET_FRAME_STATUS, data, reply, 0);
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public int i2cWrite(int regAddress, byte[] dataBuffer) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            String registers = Character.toString((char) regAddress) + (char)0;
            data.writeString(registers);

            // Pack each little-endian byte pair into one 16-bit char
            StringBuilder replyData = new StringBuilder();
            // An odd trailing byte is dropped, because the loop runs length / 2 times.
            for (int i = 0; i < dataBuffer.length / 2; i++) {
                // Example: bytes 0x34, 0x12 become char 0x1234. The high byte is not masked, but
                // the char cast drops its sign-extension bits.
                replyData.append((char) ((dataBuffer[(i * 2) + 0] & 255) | (dataBuffer[(i * 2) + 1] << 8)));
            }
            String replydataString = replyData.toString();
            data.writeString(replydataString);
            // The length is a count of 16-bit words, not bytes.
            data.writeInt(dataBuffer.length / 2);
            binder.transact(WRITE_I2C_CMD, data, reply, 0);
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public byte[] i2cRead(int regAddress, int dataLen) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            String registers = Character.toString((char) regAddress) + (char)0;
            data.writeString(registers);
            // dataLen counts 16-bit words, so the result holds 2 * dataLen bytes.
            data.writeInt(dataLen);
            binder.transact(READ_I2C_CMD, data, reply, 0);
            int res = reply.readInt();
            // Returns null unless the service reports exactly dataLen words.
            if (res != dataLen) return null;

            // Each reply int carries up to two 16-bit words, little-endian
            byte[] buffer = new byte[dataLen << 1];
            // Example with dataLen 3: the buffer has 6 bytes. At idx 0 one int fills bytes 0 to 3;
            // at idx 4 the next int fills bytes 4 and 5, and the guard skips bytes 6 and 7.
            for (int idx = 0; idx < buffer.length; idx+=4) {
                int next = reply.readInt();
                buffer[idx+0] = (byte) (next & 255);
                buffer[idx+1] = (byte) ((next >> 8) & 255);
                if(idx + 2 < buffer.length) {
                    buffer[idx+2] = (byte) ((next >> 16) & 255);
                    buffer[idx+3] = (byte) ((next >> 24) & 255);
                }
            }
            return buffer;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    private int setPower(int power) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            // Values other than 1 and 0 send no transaction.
            if (power == 1) {
                binder.transact(IOCTL_START_SPI, data, reply, 0);
            }
            if (power == 0) {
                binder.transact(IOCTL_STOP_SPI, data, reply, 0);
            }
            // Rethrows an exception the service wrote into the reply; if none, the method returns
            // 0.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return 0;
    }

    /**
     * Owned by readFrame and overwritten on each call, so an array returned earlier changes at the
     * next read.
     */
    private byte[] frameBuffer;

    public byte[] readFrame() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            binder.transact(IOCTL_READ_FRAME, data, reply, 0);
            // Parcel.readByteArray throws when the stored length differs from the array's, so the
            // frame size must stay the same after the first read.
            if(frameBuffer == null) {
                // The first frame allocates the buffer
                frameBuffer = reply.createByteArray();
            } else {
                // Later frames are read into the existing buffer
                reply.readByteArray(frameBuffer);
            }
            return frameBuffer;

        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Sends the destination path as bytes plus a trailing zero byte; readCalibrationData then
     * reads the file at that path.
     */
    private void copyCalibration(String destinationPath) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            // getBytes uses the platform default charset.
            data.writeByteArray(destinationPath.getBytes());
            data.writeByte((byte) 0);
            binder.transact(READ_CALIBRATION, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Sends the path of a file that writeCalibrationData has already written, with the same
     * byte-array and zero-byte layout as copyCalibration.
     */
    private void saveCalibration(String sourcePath) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            data.writeByteArray(sourcePath.getBytes());
            data.writeByte((byte) 0);
            binder.transact(WRITE_CALIBRATION, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Returns -1 when no external files directory is available, else 0 once the transaction
     * completes.
     */
    public int writeCalibrationData(byte[] buf) throws RemoteException, IOException {
        String cameraFilesPath = getCameraFilesPath(context);
        if (cameraFilesPath == null) return -1;

        // Reads and writes share this fixed file name in the same directory.
        String filePath = cameraFilesPath + "cf.zip";
        Files.write(Paths.get(filePath), buf);

        try {
            saveCalibration(filePath);
        }finally {
            // The temporary file is deleted whether or not the transaction throws.
            new File(filePath).delete();
        }
        return 0;
    }

    private static String getCameraFilesPath(Context context) {
        if (context == null) return null;
        // getExternalFilesDir(null) returns null when shared storage is unavailable. The trailing
        // slash added below lets callers append a file name.
        if (context.getExternalFilesDir(null) == null) return null;

        return context.getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    public byte[] readCalibrationData() throws RemoteException, IOException {
        String cameraFilesPath = getCameraFilesPath(context);
        // Returns null when no external files directory is available.
        if (cameraFilesPath == null) return null;

        String filePath = cameraFilesPath + "cf.zip";
        copyCalibration(filePath);

        final byte bytes[];
        try {
            // If the service wrote no file, readAllBytes throws NoSuchFileException, and the
            // delete still runs.
            bytes =  Files.readAllBytes(Paths.get(filePath));
        } finally {
            new File(filePath).delete();
        }
        return bytes;
    }

    public int getVisCamId() {
        // && binds tighter than ||. So "Armor 9" gets 2, and so does any model containing "BV9" or
        // any device from manufacturer "alps"; "Armor 8" gets 0.
        if (Build.MODEL.contains("BV9") ||
            Build.MODEL.startsWith("Armor") && Build.MODEL.endsWith("9") ||
            Build.MANUFACTURER.equals("alps")) {
            // These devices use visual camera ID 2
            return 2;
        }

        return 0;
    }

    public String getModelId() {
        // Returns the raw Build.MODEL string.
        return Build.MODEL;
    }
}
