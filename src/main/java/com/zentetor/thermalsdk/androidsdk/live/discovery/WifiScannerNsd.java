/*
 * Discovers network cameras advertised over DNS-SD through Android's NsdManager and reports each
 * resolved IPv4 host to a DiscoveryEventListener as a found or lost camera. discoverDevices takes
 * a Wi-Fi multicast lock and starts browsing. Once the platform reports that discovery has
 * started, a background thread takes found services from a queue and resolves them one at a time,
 * gated by the resolveInProgress flag that the resolve callbacks clear. Resolved hosts are kept in
 * foundDevices, keyed by sanitized IP, and serviceIps maps service names to those IPs so that a
 * lost service can still be matched. Stopping through stopDiscovery, or through the platform's
 * stop and failure callbacks, releases the multicast lock.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * NSD = Android Network Service Discovery.
 */
final class WifiScannerNsd implements WifiScannerWorkerInterface {

    private static final String TAG = WifiScannerNsd.class.getSimpleName();
    private static final CommunicationInterface INTERFACE_TYPE = CommunicationInterface.NETWORK;
    /**
     * DNS-SD service type passed to discoverServices when browsing starts.
     */
    private static final String SERVICE_TYPE = "_flir-ircam._tcp";

    /**
     * Services waiting to be resolved; filled by onServiceFound and by resolve retries, and
     * drained one item per resolution by the resolver thread.
     */
    private final BlockingQueue<NsdServiceInfo> requestsQueue = new LinkedBlockingDeque<>();

    /**
     * Keeps the resolver loop running; set by discoverDevices and cleared by stopDiscovery, which
     * lets the loop end after its current pass.
     */
    private boolean discoveryActive = false;
    /**
     * True from the moment the resolver thread hands a service to resolveService until a resolve
     * callback reports back, so the thread does not start another resolution until then.
     */
    private boolean resolveInProgress = false;
    /**
     * Resolved cameras keyed by sanitized IP address; cleared on each discoverDevices, used to
     * skip duplicate IPs and to find the identity to report when a service is lost.
     */
    private HashMap<String, Identity> foundDevices;
    /**
     * Maps the service name to the sanitized IP address it resolved to.
     */
    private final HashMap<String, String> serviceIps = new HashMap<>();
    private final DiscoveryEventListener mDiscoveryCallback;
    private NsdManager mNsdManager;
    /**
     * Current resolver thread; null when no resolver runs, which makes stopServiceResolver do
     * nothing.
     */
    private Thread resolverThread;
    /**
     * Listener handed to resolveService by the current resolver thread; replaced on each start and
     * nulled on stop.
     */
    private NsdManager.ResolveListener nsdManagerResolveListener;

    /**
     * Held while discovery runs so the Wi-Fi stack passes on the multicast traffic DNS-SD uses;
     * null when released.
     */
    private WifiManager.MulticastLock multicastLock;
    private WifiManager wifiManager;

    /**
     * Counts FAILURE_ALREADY_ACTIVE resolve failures, picks the retry strategy in onResolveFailed,
     * and is set to zero whenever the resolver starts.
     */
    private int serviceResolveRetryCount;

    /**
     * The managers are only stored here; nothing is browsed or locked until discoverDevices is
     * called.
     */
    public WifiScannerNsd(DiscoveryEventListener discoveryCallback, NsdManager nsdManager, WifiManager wifiManager) {
        mDiscoveryCallback = discoveryCallback;
        mNsdManager = nsdManager;
        foundDevices = new HashMap<>();

        this.wifiManager = wifiManager;
    }

    /**
     * Loops while discovery is active: under this object's monitor it takes one queued service and
     * starts its resolution, then sleeps 200 ms before checking again. The take blocks until
     * onServiceFound or a retry offers an item; an interrupt from stopServiceResolver during take
     * or sleep ends the loop.
     */
    private Runnable resolverRunnable = () -> {
        ThermalLog.d(TAG, "resolverRunnable: started");

        while (discoveryActive) {
            try {
                synchronized (WifiScannerNsd.this) {
                    ThermalLog.d(TAG, "resolverRunnable: resolveInProgress=" + resolveInProgress);
                    // While a resolution is outstanding this pass does nothing, and the thread
                    // just sleeps and rechecks.
                    if (mNsdManager != null && !resolveInProgress) {
                        ThermalLog.d(TAG, "resolverRunnable: try to take QUEUE item");
                        final NsdServiceInfo serviceInfo = requestsQueue.take();
                        // Set after the take so that later passes don't start a second
                        // resolution. Only onResolveFailed or onServiceResolved clears it again.
                        resolveInProgress = true;
                        ThermalLog.d(TAG, "resolverRunnable: request NSD service resolution");
                        mNsdManager.resolveService(serviceInfo, nsdManagerResolveListener);
                    }
                }

                // The pause between passes keeps the loop from spinning while it waits for a
                // resolve callback to clear the flag.
                Thread.sleep(200);

            } catch (InterruptedException ex) {
                ThermalLog.d(TAG, "resolverRunnable: interrupted");
                break;
            }
        }

        ThermalLog.d(TAG, "resolverRunnable: stopped");
    };

    /**
     * Called from onDiscoveryStarted and when restarting after a second resolve failure; each call
     * builds a fresh resolve listener and sets the retry count to zero before the new thread runs.
     */
    private void startServiceResolver() {
        ThermalLog.d(TAG, ">> startServiceResolver()");

        nsdManagerResolveListener = createNsdResolveListener();
        serviceResolveRetryCount = 0;

        // Started only after the listener field is set, since the runnable passes
        // nsdManagerResolveListener to resolveService.
        resolverThread = new Thread(resolverRunnable);
        resolverThread.start();

        ThermalLog.d(TAG, "<< startServiceResolver()");
    }

    /**
     * Interrupts the resolver thread to break it out of take or sleep, then drops the thread and
     * listener references.
     */
    private void stopServiceResolver() {
        ThermalLog.d(TAG, ">> stopServiceResolver()");

        if (resolverThread != null) {
            ThermalLog.d(TAG, "stopServiceResolver(): call resolverThread.interrupt()");
            resolverThread.interrupt();
            resolverThread = null;
            nsdManagerResolveListener = null;
        }

        ThermalLog.d(TAG, "<< stopServiceResolver()");
    }

    /**
     * 1) Starts listening for available NSD services.
     * 2) Whenever onServiceFound() method of DiscoveryListener gets called, new request item is put to the QUEUE.
     */
    @Override
    public void discoverDevices() {
        ThermalLog.d(TAG, ">> discoverDevices()");

        // The lock is taken before browsing begins and released by stopDiscovery or by the
        // listener's stop and failure callbacks.
        acquireMulticastLock();
        discoveryActive = true;
        // Clearing both maps means a camera seen in an earlier run is reported as found again.
        foundDevices.clear();
        serviceIps.clear();
        // The resolver thread is not started here but in onDiscoveryStarted, once the platform
        // confirms browsing.
        mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mNsdDiscoveryListener);

        ThermalLog.d(TAG, "<< discoverDevices()");
    }

    @Override
    public void poll() {
        // purposely left empty, not used in NSD implementation
    }

    @Override
    public void stopDiscovery() {
        ThermalLog.d(TAG, ">> stop()");

        // Repeated calls return here without touching NsdManager or the resolver.
        if (!discoveryActive) {
            ThermalLog.d(TAG, "Ignore stop() while discoveryActive == false");
            return;
        }

        // The flag is cleared before the interrupt so that the resolver loop also ends if it is
        // between passes.
        discoveryActive = false;
        stopServiceResolver();

        // The IllegalArgumentException is caught and printed so that the multicast lock below is
        // still released.
        try {
            mNsdManager.stopServiceDiscovery(mNsdDiscoveryListener);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        freeMulticastLock();

        ThermalLog.d(TAG, "<< stop()");
    }

    /**
     * Platform callbacks for the browse started in discoverDevices: found services go to the queue
     * for the resolver thread, and lost services are matched against foundDevices.
     */
    private final NsdManager.DiscoveryListener mNsdDiscoveryListener = new NsdManager.DiscoveryListener() {

        @Override
        public void onDiscoveryStarted(String regType) {
            ThermalLog.d(TAG, "onDiscoveryStarted()");
            startServiceResolver();
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            if (serviceInfo != null) {
                ThermalLog.d(TAG, "onServiceFound(), serviceInfo=" + removeSpecialCharacters(serviceInfo.toString()));

                String serviceId = removeSpecialCharacters(generateServiceId(serviceInfo));
                ThermalLog.d(TAG, "onServiceFound(), serviceId=" + serviceId);

                ThermalLog.d(TAG, "onServiceFound(), putting item to QUEUE (size=" + requestsQueue.size() + "), serviceId=" + serviceId);
                // Queued without a duplicate check; a service whose IP is already known is skipped
                // later in onServiceResolved.
                requestsQueue.offer(serviceInfo);
            }
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            if (serviceInfo == null) {
                return;
            }

            ThermalLog.d(TAG, "onServiceLost(), serviceInfo=" + removeSpecialCharacters(serviceInfo.toString()));

            String serviceId = removeSpecialCharacters(generateServiceId(serviceInfo));
            ThermalLog.d(TAG, "onServiceLost(), serviceId=" + serviceId);

            // Removing by service name both fetches the IP stored at resolve time and drops the
            // mapping; the lost event's own host address is only a fallback.
            String lostIp = serviceIps.remove(serviceInfo.getServiceName());
            // With neither source of an IP the loss cannot be matched, so it is only logged as an
            // error.
            if (lostIp != null || serviceInfo.getHost() != null && serviceInfo.getHost().getHostAddress() != null) {
                String ip = lostIp != null ? lostIp : removeSpecialCharacters(serviceInfo.getHost().getHostAddress());

                // foundDevices is keyed by the sanitized IP, which is looked up by service name
                // when the lost service carries no host address.
                if (foundDevices.containsKey(ip)) {
                    Identity identity = foundDevices.get(ip);

                    ThermalLog.d(TAG, "calling onCameraLost: " + identity);
                    // Reported only for IPs that were resolved and added; a loss for an unknown IP
                    // is ignored.
                    mDiscoveryCallback.onCameraLost(identity);
                    foundDevices.remove(ip);
                    printFoundDevices();
                }
            } else {
                ThermalLog.e(TAG, "onServiceLost(), host or hostAddress are null, unable to continue");
            }
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            ThermalLog.d(TAG, "onDiscoveryStopped(), serviceType: " + serviceType);
            // After stopDiscovery has already run, stopServiceResolver and freeMulticastLock find
            // their fields null and do nothing.
            stopServiceResolver();
            mDiscoveryCallback.onDiscoveryFinished(INTERFACE_TYPE);
            freeMulticastLock();
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            // Stops the browse, reports the platform error code as text through
            // ExceptionErrorCategory, then frees the multicast lock.
            ThermalLog.e(TAG, "onStartDiscoveryFailed(), serviceType:" + serviceType + ", error:" + errorCode);
            try {
                mNsdManager.stopServiceDiscovery(this);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode("onStartDiscoveryFailed(), error:" + errorCode));
            freeMulticastLock();
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            // Handled like a failed start: another stop attempt whose IllegalArgumentException is
            // printed, an error report, then the lock release.
            ThermalLog.e(TAG, "onStopDiscoveryFailed(), serviceType:" + serviceType + ", error:" + errorCode);
            try {
                mNsdManager.stopServiceDiscovery(this);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode("onStopDiscoveryFailed(), error:" + errorCode));
            freeMulticastLock();
        }
    };

    /**
     * Used only in log lines; for example, name Cam1 and type _svc._tcp give Cam1__svc._tcp.
     */
    private String generateServiceId(NsdServiceInfo serviceInfo) {
        return serviceInfo.getServiceName() + "_" + serviceInfo.getServiceType();
    }

    /**
     * Callbacks for resolveService; each path through them ends by clearing resolveInProgress so
     * the resolver thread can take the next queued service.
     */
    private NsdManager.ResolveListener createNsdResolveListener() {
        return new NsdManager.ResolveListener() {

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int error) {
                String serviceId = "";

                if (serviceInfo != null) {
                    serviceId = removeSpecialCharacters(generateServiceId(serviceInfo));
                    ThermalLog.w(TAG, "onResolveFailed(), serviceId=" + serviceId + ", error=" + error);

                    // Only FAILURE_ALREADY_ACTIVE is retried; with any other error the service is
                    // dropped and not queued again.
                    if (error == NsdManager.FAILURE_ALREADY_ACTIVE) {

                        ThermalLog.d(TAG, "onResolveFailed(), FAILURE_ALREADY_ACTIVE retry=" + serviceResolveRetryCount);
                        // The count is shared across services and is not reset on success, only
                        // when the resolver starts.
                        serviceResolveRetryCount++;

                        if (serviceResolveRetryCount == 1) {
                            // first failure: retry once
                            ThermalLog.d(TAG, "Failure for the first time, retrying...");
                            // Sleeps on the callback's thread before re-queuing the same service
                            // for the resolver thread.
                            internalSleep(500);
                            ThermalLog.d(TAG, "Putting item to QUEUE again (size=" + requestsQueue.size() + "), serviceId=" + serviceId);
                            requestsQueue.offer(serviceInfo);

                        } else if (serviceResolveRetryCount == 2) {
                            // second failure: restart the resolver, then retry
                            ThermalLog.d(TAG, "Failure for the second time, restart service resolver...");
                            internalSleep(200);
                            // The restart swaps in a fresh thread and listener and sets the retry
                            // count to zero, then the service is queued again for the new thread.
                            stopServiceResolver();
                            internalSleep(400);
                            startServiceResolver();
                            internalSleep(400);
                            ThermalLog.d(TAG, "Putting item to QUEUE again (size=" + requestsQueue.size() + "), serviceId=" + serviceId);
                            requestsQueue.offer(serviceInfo);

                        } else {
                            // too many failures, nothing we can do, give up
                            ThermalLog.d(TAG, "Failure for too many times, can't do anything more...");
                            // Reports INTERNAL_ERROR, then stopDiscovery ends the resolver thread,
                            // stops browsing and releases the lock.
                            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, DiscoveryErrorCode.INTERNAL_ERROR.toErrorCode());
                            stopDiscovery();
                        }
                    }
                }

                // Cleared even for failures that are not retried, so a service that fails does not
                // block the rest of the queue.
                resolveInProgress = false;
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                ThermalLog.d(TAG, "onServiceResolved()");

                if (serviceInfo != null) {
                    ThermalLog.d(TAG, "onServiceResolved() serviceInfo != null, creating Identity");
                    String serviceId = removeSpecialCharacters(generateServiceId(serviceInfo));
                    ThermalLog.d(TAG, "onServiceResolved(), serviceId=" + serviceId);

                    printFoundDevices();
                    String ip;
                    // Without a host address there is nothing to key the camera by, so the result
                    // is dropped and the flag cleared before returning.
                    if (serviceInfo.getHost() != null && serviceInfo.getHost().getHostAddress() != null) {
                        ip = removeSpecialCharacters(serviceInfo.getHost().getHostAddress());
                        ThermalLog.d(TAG, "onServiceResolved(), IP=" + ip);
                    } else {
                        ThermalLog.e(TAG, "onServiceResolved(), host or hostAddress are null, unable to continue");
                        resolveInProgress = false;
                        return;
                    }

                    if (isIpTypeSupported(ip)) {

                        // IPs already in foundDevices are skipped
                        if (!foundDevices.containsKey(ip)) {
                            AdapterInfo adapterInfo = new AdapterInfo.Builder().isWireless(true).build();
                            IpSettings ipSetting = new IpSettings.Builder().ipAddress(ip).adapterInfo(adapterInfo).isValid(true).build();
                            String id = serviceInfo.getServiceName() + "@" + ip;
                            final Identity identity = new Identity(INTERFACE_TYPE, CameraType.GENERIC, id, ipSetting);
                            ThermalLog.d(TAG, "onServiceResolved(), adding found Identity:" + identity);
                            foundDevices.put(ip, identity);
                            // Recorded so that onServiceLost can find this IP by service name even
                            // when the lost event has no host.
                            serviceIps.put(serviceInfo.getServiceName(), ip);

                            mDiscoveryCallback.onCameraFound(new DiscoveredCamera(identity));
                            printFoundDevices();
                        } else {
                            ThermalLog.d(TAG, "onServiceResolved(), same IP already exists in found devices list. Ignoring.");
                        }

                    } else {
                        // Skip IPv6 and also invalid results from underlying service
                        ThermalLog.d(TAG, "onServiceResolved(), IPv6 (not supported) or invalid IP, skipping it," + ip);
                    }
                }

                resolveInProgress = false;
            }

            private boolean isIpTypeSupported(String inputIP) {
                InetAddress inet6Address = null;
                InetAddress inet4Address = null;
                try {
                    inet6Address = Inet6Address.getByName(inputIP);
                } catch (UnknownHostException e) {
                    ThermalLog.d(TAG, "UnknownHostException when parsing Inet6Address from string:" + inputIP);
                }

                try {
                    inet4Address = Inet4Address.getByName(inputIP);
                } catch (UnknownHostException e) {
                    ThermalLog.d(TAG, "UnknownHostException when parsing Inet4Address from string:" + inputIP);
                }

                if (inet4Address instanceof Inet4Address) {
                    ThermalLog.d(TAG, "found a IPv4 during Bonjour scan:" + inputIP);
                    return true;
                } else if (inet6Address != null) {
                    ThermalLog.d(TAG, "found a IPv6 during Bonjour scan, we don't support IPv6, ignoring ip:" + inputIP);
                    return false;
                } else {
                    ThermalLog.e(TAG, "failed to parse either a IPv4 or IPv6 for address:" + inputIP);
                    return false;
                }
            }

        };
    }

    /**
     * Logs the map size, then each identity with a running index starting at 0.
     */
    private void printFoundDevices() {
        int counter = 0;
        ThermalLog.d(TAG, "FOUND DEVICES: " + foundDevices.size());
        for (Identity found : foundDevices.values()) {
            ThermalLog.d(TAG, (counter++) + ": " + found);
        }
    }

    /**
     * Creates a new lock on every call and replaces the field; synchronized with freeMulticastLock
     * so the field is not replaced while it is being released.
     */
    private synchronized void acquireMulticastLock() {
        multicastLock = wifiManager.createMulticastLock("WifiScannerNsd_multicastLock");
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
    }

    /**
     * Releasing also nulls the field, so when several stop paths call this for one acquire, the
     * later calls find nothing to release.
     */
    private synchronized void freeMulticastLock() {
        if (multicastLock != null) {
            multicastLock.release();
            multicastLock = null;
        }
    }

    /**
     * An interrupt ends the sleep early, but it is neither passed on nor flagged again on the
     * thread.
     */
    private void internalSleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // don't care
        }
    }

    /**
     * Removes every percent sign from the text; the input must not be null, since contains is
     * called on it.
     */
    private String removeSpecialCharacters(String inputString) {
        if (inputString.contains("%")) {
            return inputString.replace("%", "");
        }

        return inputString;
    }
}
