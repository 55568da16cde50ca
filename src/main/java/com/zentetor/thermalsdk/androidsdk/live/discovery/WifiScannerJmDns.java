/*
 * Discovers cameras on the Wi-Fi network through multicast DNS, using JmDNS to browse the TYPE
 * service and reporting cameras found and lost to a DiscoveryEventListener. discoverDevices
 * acquires a Wi-Fi multicast lock, binds JmDNS to the phone's Wi-Fi address and registers the
 * anonymous ServiceListener. That listener turns added services into resolve requests, then builds
 * an Identity from each resolved or removed service and keeps foundDevices in step. stopDiscovery
 * clears the shared discoveryActive flag and releases JmDNS and the lock. A ping-based liveness
 * check drops entries from foundDevices that stop answering.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Runs a Wi-Fi scan to discover "_flir-ircam._tcp.local." devices.
 * Once a device is discovered the callback method "onCameraFound" of the
 * "discoveryCallback" is called with an identity holding the device IP address.
 * <p>
 * Removed devices are reported with "onCameraLost".
 */
@Deprecated
final class WifiScannerJmDns implements WifiScannerWorkerInterface {

    private static final String TAG = WifiScannerJmDns.class.getSimpleName();
    private static final CommunicationInterface INTERFACE_TYPE = CommunicationInterface.NETWORK;

    /**
     * The same string is used when adding and when removing the service listener, so the two must
     * stay equal.
     */
    private static final String TYPE = "_flir-ircam._tcp.local.";
    /**
     * Name JmDNS gives this phone as its own host on the network.
     */
    private static final String ANDROID_DEVICE_TAG = "Android";

    /**
     * Count and host are appended, so ping(ip, 1) runs "ping -c 1 " followed by the address.
     */
    private static final String COMMAND_PING = "ping -c ";
    /**
     * Milliseconds between checks for whether the ping process has ended.
     */
    private static final int PING_PROCESS_SLEEP_TIME = 100;

    private final WifiManager mWifiManager;
    private WifiManager.MulticastLock mMulticastLock;
    private JmDNS mJmdns;

    /**
     * Volatile so that a change made by stopDiscovery on one thread is seen by the ping loops
     * running on another.
     */
    private volatile boolean discoveryActive;

    /**
     * Identities already reported through onCameraFound; an entry stays here until serviceRemoved
     * or the ping check drops it.
     */
    private List<Identity> foundDevices;

    /**
     * Callback called when a device has been found or lost, or when discovery fails
     */
    private final DiscoveryEventListener mDiscoveryCallback;

    /**
     * Network listener
     */
    private final ServiceListener mNetworkServiceListener = new ServiceListener() {

        @Override
        public void serviceResolved(ServiceEvent ev) {
            ThermalLog.d(TAG, "serviceResolved, found a Bonjour device with name:" + ev.getName());

            ServiceInfo info = ev.getInfo();
            // Both address lists must be non-null and non-empty; only the first InetAddress is
            // used afterwards.
            boolean hasValidInfo = info.getHostAddresses() != null && info.getHostAddresses().length > 0 && info.getInetAddresses() != null && info.getInetAddresses().length > 0;
            if (hasValidInfo) {
                final String ip = info.getInetAddresses()[0].getHostAddress();
                AdapterInfo adapterInfo2 = new AdapterInfo.Builder().isWireless(true).build();
                IpSettings ipSettings2 = new IpSettings.Builder().ipAddress(ip).adapterInfo(adapterInfo2).build();
                String deviceId = info.getName() + "@" + ip;

                Identity identity = new Identity(INTERFACE_TYPE, CameraType.GENERIC, deviceId, ipSettings2);
                ThermalLog.d(TAG, "serviceResolved() Bonjour device -> Identity:" + identity);

                // List.contains uses Identity.equals, so a repeated resolve of the same service is
                // reported only once.
                if (!foundDevices.contains(identity)) {
                    foundDevices.add(identity);
                    mDiscoveryCallback.onCameraFound(new DiscoveredCamera(identity));
                }
            } else {
                ThermalLog.w(TAG, "Found a device with bad IP settings:" + ev.getDNS());
            }
        }

        @Override
        public void serviceRemoved(ServiceEvent ev) {

            ServiceInfo info = ev.getInfo();
            // Removal rebuilds the identity exactly as serviceResolved does, so the remove below
            // only matches when name and first address are unchanged.
            boolean hasValidInfo = info.getHostAddresses() != null && info.getHostAddresses().length > 0 && info.getInetAddresses() != null && info.getInetAddresses().length > 0;
            if (hasValidInfo) {
                final String ip = info.getInetAddresses()[0].getHostAddress();
                ThermalLog.d(TAG, "serviceRemoved() -> Read CameraInformation for device at IP=" + ip);

                AdapterInfo adapterInfo2 = new AdapterInfo.Builder().isWireless(true).build();
                IpSettings ipSettings2 = new IpSettings.Builder().ipAddress(ip).adapterInfo(adapterInfo2).build();
                String deviceId = (info.getName() + "@" + ip);

                Identity identity = new Identity(INTERFACE_TYPE, CameraType.GENERIC, deviceId, ipSettings2);
                ThermalLog.d(TAG, "serviceRemoved() Bonjour device -> Identity:" + identity);

                foundDevices.remove(identity);

                // Reported even when the identity was not in foundDevices, and nothing is reported
                // when the address lists are empty.
                mDiscoveryCallback.onCameraLost(identity);
            }
        }

        @Override
        public void serviceAdded(ServiceEvent ev) {
            // An added event carries no address, so resolution is requested; passing true keeps
            // the request active, and the answer comes back through serviceResolved.
            mJmdns.requestServiceInfo(ev.getType(), ev.getName(), true);
        }
    };

    /**
     * Constructor
     *
     * @param discoveryCallback
     * @param wifiManager
     */
    public WifiScannerJmDns(DiscoveryEventListener discoveryCallback, WifiManager wifiManager) {
        mDiscoveryCallback = discoveryCallback;
        mWifiManager = wifiManager;

        foundDevices = new ArrayList<>();
    }

    @Override
    public void discoverDevices() {
        ThermalLog.d(TAG, ">> discoverDevices()");

        try {
            handleBonjour();
            discoveryActive = true;
        } catch (UnsupportedOperationException e) {
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, WifiErrorCategory.createErrorCode(WifiErrorCategory.Errc.INVALID_NETWORK));
            discoveryActive = false;

            ThermalLog.d(TAG, "Exception: " + e.getMessage());
        } catch (UnknownHostException e) {
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode(e.getMessage()));
            discoveryActive = false;

            ThermalLog.d(TAG, "Exception: " + e.getMessage());
        } catch (IOException e) {
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode(e.getMessage()));
            discoveryActive = false;

            ThermalLog.d(TAG, "Exception: " + e.getMessage());
        }

        ThermalLog.d(TAG, "<< discoverDevices()");
    }

    @Override
    public void stopDiscovery() {
        ThermalLog.d(TAG, ">> stop()");
        // Cleared before cleanup so that any ping loop still running sees the flag and exits
        // early.
        discoveryActive = false;

        // close/cleanup jmDns API
        cleanupJmDns();

        ThermalLog.d(TAG, "<< stop()");
    }

    @Override
    public void poll() {
        // Only logs; nothing is refreshed here.
        if (discoveryActive) {
            ThermalLog.d(TAG, ">> poll()");

            ThermalLog.d(TAG, "<< poll()");
        }
    }

    private void cleanupJmDns() {
        // close/cleanup jmDns API
        if (mJmdns != null) {
            // The listener is removed before close so no further found or lost events reach the
            // callback during shutdown.
            mJmdns.removeServiceListener(TYPE, mNetworkServiceListener);
            mJmdns.unregisterAllServices();
            try {
                mJmdns.close();
            } catch (IOException e) {
            }
            // Nulling both fields lets stopDiscovery run again without touching released objects.
            mJmdns = null;
        }
        if (mMulticastLock != null) {
            // The lock is reference counted, so this single release balances the single acquire in
            // handleBonjour.
            mMulticastLock.release();
            mMulticastLock = null;
        }
    }

    /**
     * Creates multicast lock which initiates the bonjour dns library.
     * Be sure to release the lock if you no longer need the JmDns and make sure you close jmDns too.
     */
    private void handleBonjour() throws IOException {
        ThermalLog.d(TAG, "handleBonjour()");
        mMulticastLock = mWifiManager.createMulticastLock(getClass().getName());
        mMulticastLock.setReferenceCounted(true);
        // Android filters incoming multicast packets unless this lock is held, so it is acquired
        // before JmDNS starts listening.
        mMulticastLock.acquire();

        mJmdns = JmDNS.create(getLocalIpAddress(), ANDROID_DEVICE_TAG);
        mJmdns.addServiceListener(TYPE, mNetworkServiceListener);
    }

    private InetAddress getLocalIpAddress() throws UnknownHostException {
        WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
        int intaddr = wifiinfo.getIpAddress();

        // the Wi-Fi address is stored little-endian
        byte[] byteaddr = new byte[]{(byte) (intaddr & 0xff), (byte) (intaddr >> 8 & 0xff),
                (byte) (intaddr >> 16 & 0xff), (byte) (intaddr >> 24 & 0xff)};
        InetAddress addr = InetAddress.getByAddress(byteaddr);
        ThermalLog.d(TAG, String.format("getLocalIpAddress: found intaddr=%d, addr=%s, hostname = %s", intaddr, addr.toString(), addr.getHostName()));
        return addr;
    }

    /**
     * Check if found devices are still available and inform "mDiscoveryCallback" about lost ones.
     * In addition update the foundDevices list
     */
    private void pingAvailableDevices() {
        // if we don't have devices yet - do nothing
        if (foundDevices.isEmpty()) {
            return;
        }

        List<Identity> deadDevices = new ArrayList<>();

        int resp;
        // Dead entries are only collected inside the loop and removed after it, so foundDevices is
        // not modified while it is being iterated.
        for (Identity id : foundDevices) {
            // check if discovery was stopped
            if (!discoveryActive) {
                // Once discovery stops, the remaining entries are skipped without pinging and none
                // of them are marked dead.
                continue;
            }

            // An identity with no address cannot be pinged, so it is treated as lost.
            if (id.ipSettings == null || id.ipSettings.ipAddress == null) {
                deadDevices.add(id);
                continue;
            }

            // default - 1 ping request
            resp = ping(id.ipSettings.ipAddress, 1);
            // Only a negative result counts as no answer: the process did not finish, could not
            // start, or discovery stopped; any exit value of zero or more counts as a reply.
            if (resp < 0) {
                ThermalLog.d(TAG, "device doesn't response for ping (1): " + id.ipSettings.ipAddress);
                // try second time, wait some time and try again
                sleep(300);
                resp = ping(id.ipSettings.ipAddress, 1);
                ThermalLog.d(TAG, "device doesn't response for ping (2): " + id.ipSettings.ipAddress);
                if (resp < 0) {
                    deadDevices.add(id);
                }
            }
        }

        if (!deadDevices.isEmpty()) {
            for (Identity deadId : deadDevices) {
                mDiscoveryCallback.onCameraLost(deadId);
            }
            // Lost callbacks are sent first and the entries are removed afterwards, both only for
            // devices that failed two pings 300 ms apart.
            foundDevices.removeAll(deadDevices);
        }
    }

    /**
     * Ping specific IP address and return result
     *
     * @param hostname - IP address
     * @param pingsCount - ping requests count
     * @return exit value of the ping process, or -1 if it did not finish
     */
    private int ping(String hostname, int pingsCount) {
        if (!discoveryActive) {
            return -1;
        }

        int res = -1;
        // The counter is decremented before each sleep, so at most 49 sleeps of 100 ms, about 4.9
        // seconds, are spent waiting per call.
        int maxWait = 50;
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;

        try {
            proc = runtime.exec(COMMAND_PING + pingsCount + " " + hostname);

            while (res == -1) {
                try {
                    // exitValue throws while the process is still running, which leaves res at -1
                    // and keeps the loop going.
                    res = proc.exitValue();
                } catch (Exception ex) {
                    // process has not finished yet
                }

                if (!discoveryActive) {
                    break;
                }

                if (--maxWait > 0) {
                    sleep(PING_PROCESS_SLEEP_TIME);
                } else {
                    break;
                }
            }

        } catch (Exception e) {
            ThermalLog.w(TAG, "Cannot create PING process");
        } finally {
            if (proc != null) {
                // Runs on every path, killing a ping still running after a timeout or a stop.
                proc.destroy();
            }
        }

        // Returns -1 when discovery is inactive, the process fails to start, the wait runs out, or
        // discovery stops while waiting.
        return res;
    }

    private void sleep(int time) {
        try {
            // An interrupt is swallowed and the thread's interrupt status is not restored, so
            // callers simply continue after a shorter wait.
            Thread.sleep(time);
        } catch (InterruptedException ex) {
        }
    }
}
