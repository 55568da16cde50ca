package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * This class scans Hotspot IP network interface looking for connected clients.
 * Available devices are reported with {@link DiscoveryEventListener#onCameraFound} and
 * lost devices with {@link DiscoveryEventListener#onCameraLost}.
 * <p>
 * Errors are reported with {@link DiscoveryEventListener#onDiscoveryError}.
 * </p>
 * <P>Discovery works by reading ARP file from Linux system.
 * File is located in /proc/net/arp path.</P>
 * File structure is                                                            <br>
 * #|    0            1          2        3           4     5                    <br>
 * IP  //hw_type //flags  //hw_address //mask  //Device <br>
 * <br>
 * This class only uses valid IPs and hw_address separated by space.            <br>
 */
@Deprecated
final class WifiScannerHotspot implements WifiScannerWorkerInterface {

    /**
     * Keys are hostname prefixes matched case-insensitively against the upper-cased reverse-lookup
     * name. Values are suffixed to CAMERA_NAME_PREFIX.
     */
    private static final Map<String, String> CAMERA_NAME_LOOKUP = new HashMap<>();

    private static final CommunicationInterface INTERFACE_TYPE = CommunicationInterface.NETWORK;
    private static final String TAG = WifiScannerHotspot.class.getSimpleName();
    private static final String FLIR_MAC_ADDRESS_FILTER = null;

    private static final String CAMERA_NAME_PREFIX = "FLIR ";
    private static final int CAMERA_REACHABLE_TIMEOUT = 2000;                       // msecs

    private static final String FILE_ARP = "/proc/net/arp";
    /**
     * Used with String.matches, so the whole string must be 17 characters with colons at every
     * third position. '.' accepts any character.
     */
    private static final String FLIR_MAC_ADDRESS_MASK = "..:..:..:..:..:..";
    private static final String FLIR_MAC_ADDRESS_EMPTY = "00:00:00:00:00:00";
    /**
     * One refresh round is 20 × 500 ms = 10 s, cut short as soon as discovery stops.
     */
    private static final int ARP_REFRESH_COUNT = 20;
    private static final int ARP_REFRESH_DURATION = 500; // msec

    /**
     * 256 addresses split across 16 threads gives 16 addresses per thread.
     */
    private static final int PING_PROCESS_MAX_THREADS = 16;
    private static final int PING_PROCESS_SLEEP_TIME = 100; // msec
    private static final String COMMAND_PING = "ping -c ";

    private final DiscoveryEventListener mDiscoveryCallback;

    private boolean forcePinging;
    private InetAddress hotspotAddress;
    // Map to store discovered camera IPs with MAC addresses ((key=IP, value=MAC)) mapping
    private Map<String, String> mFoundDevices;
    private volatile boolean discoveryActive;
    private int mWorkingPingThreads = PING_PROCESS_MAX_THREADS;

    static {
        CAMERA_NAME_LOOKUP.put("XCAM", "InfraCAM");
        CAMERA_NAME_LOOKUP.put("BACX", "InfraCAM");
        CAMERA_NAME_LOOKUP.put("P640", "P6xx");
        CAMERA_NAME_LOOKUP.put("BACP", "P6xx");
        CAMERA_NAME_LOOKUP.put("BACE", "T3xx");
        CAMERA_NAME_LOOKUP.put("BACT", "T3xx");
        CAMERA_NAME_LOOKUP.put("A320", "A320");
        CAMERA_NAME_LOOKUP.put("AHCO", "A320");
        CAMERA_NAME_LOOKUP.put("ELCO", "Ixx");
        CAMERA_NAME_LOOKUP.put("GCAM", "GF3xx");
        CAMERA_NAME_LOOKUP.put("GICO", "GF3xx");
        CAMERA_NAME_LOOKUP.put("GECO", "GF3xx");
        CAMERA_NAME_LOOKUP.put("A645", "A6xx");
        CAMERA_NAME_LOOKUP.put("PACO", "A6xx");
        CAMERA_NAME_LOOKUP.put("T6X0", "T6xx");
        CAMERA_NAME_LOOKUP.put("PICO", "T6xx");
        CAMERA_NAME_LOOKUP.put("ECAM", "Exx");
        CAMERA_NAME_LOOKUP.put("ERCO", "Exx");
        CAMERA_NAME_LOOKUP.put("B2CO3", "Exx");
        CAMERA_NAME_LOOKUP.put("SART", "Air France");
        CAMERA_NAME_LOOKUP.put("SRCO", "Air France");
        CAMERA_NAME_LOOKUP.put("TCAM", "T4xx");
        CAMERA_NAME_LOOKUP.put("SLCO", "T4xx");
        CAMERA_NAME_LOOKUP.put("YLCO", "T4xx");
        CAMERA_NAME_LOOKUP.put("B2CO", "T4xx");
        CAMERA_NAME_LOOKUP.put("FXCO", "Kxx");
        CAMERA_NAME_LOOKUP.put("ZCAM", "Ex");
        CAMERA_NAME_LOOKUP.put("ASCO", "Ex");
        CAMERA_NAME_LOOKUP.put("PICO3", "T6xxqt");
        CAMERA_NAME_LOOKUP.put("TACO", "T4xxqt");
        CAMERA_NAME_LOOKUP.put("B2CO2", "T4xxqt");
        CAMERA_NAME_LOOKUP.put("NCAM", "AX8");
        CAMERA_NAME_LOOKUP.put("NECO", "AX8");
        CAMERA_NAME_LOOKUP.put("CCAM", "Cx");
        CAMERA_NAME_LOOKUP.put("CACO", "Cx");
        CAMERA_NAME_LOOKUP.put("T1KX", "T10xx");
        CAMERA_NAME_LOOKUP.put("ROCO", "T10xx");
        CAMERA_NAME_LOOKUP.put("FRCO", "Kx");
        CAMERA_NAME_LOOKUP.put("E640", "Exx640");
        CAMERA_NAME_LOOKUP.put("EVCO", "Exx640");
        CAMERA_NAME_LOOKUP.put("T5XX", "Txx640");
    }

    public WifiScannerHotspot(DiscoveryEventListener discoveryCallback) {
        this.mDiscoveryCallback = discoveryCallback;
        mWorkingPingThreads = PING_PROCESS_MAX_THREADS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void discoverDevices() {
        discoverDevices(false);
    }

    /**
     * Prepares hotspot discovery.
     *
     * @param forcePingForDevices ping the whole hotspot subnet while polling
     */
    private void discoverDevices(boolean forcePingForDevices) {
        // The found-device map is replaced on each start, so devices are reported again after a
        // restart.
        ThermalLog.d(TAG, ">> discoverDevices()");

        forcePinging = forcePingForDevices;
        discoveryActive = true;
        mFoundDevices = new HashMap<>();
        hotspotAddress = WifiHotspotHelper.getHotspotAddress();

        ThermalLog.d(TAG, "Hotspot address: " + hotspotAddress);

        // Discovery is left inactive, so every later poll returns immediately.
        if (hotspotAddress == null) {
            discoveryActive = false;

            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, WifiErrorCategory.createErrorCode(WifiErrorCategory.Errc.INVALID_NETWORK));
        } else {
            ThermalLog.d(TAG, "Hotspot hostAddress: " + hotspotAddress.getHostAddress());
        }

        ThermalLog.d(TAG, "<< discoverDevices()");
    }

    /**
     * Stops discovery.
     */
    @Override
    public void stopDiscovery() {
        ThermalLog.d(TAG, ">> stop()");
        discoveryActive = false;
        ThermalLog.d(TAG, "<< stop()");
    }

    /**
     * Reads the ARP table and reports devices; in force ping mode also pings the hotspot subnet.
     */
    @Override
    public void poll() {
        // In force-ping mode this call blocks for seconds: ping threads start over about 3.2 s,
        // then 10 s rounds repeat until every thread has finished.
        if (discoveryActive) {
            ThermalLog.d(TAG, ">> poll()");

            // The first pass pings each entry: new devices are reported only if they answer, and
            // known devices that stop answering are reported lost.
            getAvailableDevices(true);

            // only in force ping mode
            if (forcePinging) {
                // Rechecked because the ARP pass above may have taken long enough for stop to be
                // called.
                if (discoveryActive) {
                    ThermalLog.d(TAG, "Hotspot: Start ping search");
                    pingAll(hotspotAddress);
                }

                //  Verify FLIR devices for the entire ARP_REFRESH_DURATION period * ARP_REFRESH_COUNT
                //  or until all ping threads completed or stop requested from outside
                boolean pingFinished = false;
                while (discoveryActive) {
                    intervalSleep(ARP_REFRESH_DURATION, ARP_REFRESH_COUNT);
                    getAvailableDevices(false);

                    // Each ping thread decrements this counter when its range is done. Zero or
                    // below means the whole subnet has been pinged.
                    if (mWorkingPingThreads <= 0) {
                        pingFinished = true;
                        break;
                    }
                }

                // Verify again new devices discovered while Ping was running and before finishing then
                if (pingFinished) {
                    // One extra round catches ARP entries created by the last pings. It is skipped
                    // when the loop ended because of stop.
                    intervalSleep(ARP_REFRESH_DURATION, ARP_REFRESH_COUNT);
                    getAvailableDevices(false);
                }
            }
            ThermalLog.d(TAG, "<< poll()");
        }
    }

    /*
     * Method reads all available not-null devices in ARP file and stores found IP+MAC pairs in Map.
     */
    private void getAvailableDevices(boolean checkDevicesStatus) {
        ThermalLog.d(TAG, "getAvailableDevices()");

        try (BufferedReader br = new BufferedReader(new FileReader(FILE_ARP))) {
            String line;
            // Checked per line so a stop aborts the read without finishing the file.
            while (discoveryActive && (line = br.readLine()) != null) {
                String[] splitted = line.split(" +"); //" +" means one or more " " (space)
                // Array should contain minimum 4 values, see file structure:
                // Column0 IP, Column1 hw_type, Column2 flags, Column3 hw_address, Column4 Mask, Column5 device
                if (splitted.length >= 4) {
                    // The header line of /proc/net/arp also splits into at least four tokens, but
                    // its fourth token fails the MAC pattern below.
                    String ip = splitted[0];
                    String mac = splitted[3];
                    // An all-zero hardware address is rejected, so incomplete ARP entries are
                    // never reported.
                    if (mac.matches(FLIR_MAC_ADDRESS_MASK) && !mac.equals(FLIR_MAC_ADDRESS_EMPTY)) {
                        ThermalLog.d(TAG, "Connection mac: " + mac + ", ip: " + ip);

                        // Skip non-local addresses
                        InetAddress addr = WifiHotspotHelper.getHotspotAddress();
                        if (addr != null && ip.startsWith(addr.getHostAddress().substring(0, 4))) {
                            // The same IP with a different MAC is treated as a new device, and put
                            // overwrites the stored MAC.
                            if (!wasAlreadyFound(ip, mac)) {

                                if (checkDevicesStatus) {
                                    // Two echo requests. Any non-zero result, including -1 on
                                    // timeout or stop, counts as unreachable.
                                    int res = ping(ip, 2);
                                    if (res == 0) {
                                        IpSettings ipSettings = new IpSettings.Builder()
                                                .ipAddress(ip)
                                                .macAddress(mac)
                                                .build();
                                        String deviceId = evaluateCameraNameFromIp(ip);
                                        mDiscoveryCallback.onCameraFound(new DiscoveredCamera(new Identity(INTERFACE_TYPE, CameraType.GENERIC, deviceId, ipSettings)));
                                        mFoundDevices.put(ip, mac);
                                    } else {
                                        ThermalLog.d(TAG, "Device: " + ip + " is no longer available");
                                    }
                                } else {
                                    // In the refresh rounds after pinging, new entries are
                                    // reported without a reachability check.
                                    IpSettings ipSettings = new IpSettings.Builder()
                                            .ipAddress(ip)
                                            .macAddress(mac)
                                            .build();
                                    String deviceId = evaluateCameraNameFromIp(ip);
                                    mDiscoveryCallback.onCameraFound(new DiscoveredCamera(new Identity(INTERFACE_TYPE, CameraType.GENERIC, deviceId, ipSettings)));
                                    mFoundDevices.put(ip, mac);
                                }
                            } else {
                                ThermalLog.d(TAG, "Found device again: " + ip);

                                if (checkDevicesStatus) {
                                    // A device already known is checked only on the first pass of
                                    // a poll. The refresh rounds never report losses.
                                    int res = ping(ip, 2);
                                    if (res != 0) {
                                        ThermalLog.d(TAG, "Device: " + ip + " is no longer available");
                                        IpSettings ipSettings = new IpSettings.Builder()
                                                .ipAddress(ip)
                                                .macAddress(mac)
                                                .build();
                                        String deviceId = evaluateCameraNameFromIp(ip);
                                        mDiscoveryCallback.onCameraLost(new Identity(INTERFACE_TYPE, CameraType.GENERIC, deviceId, ipSettings));
                                        mFoundDevices.remove(ip);
                                    }
                                }
                            }
                        } else {
                            ThermalLog.d(TAG, "Skip non-local address: " + ip);
                        }
                    }
                }
            }
        } catch (IOException e) {
            ThermalLog.e(TAG, "Exception raised while getting connected devices: " + e.getMessage());
            // A read failure is reported as an error but does not clear discoveryActive, so the
            // next poll tries again.
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode(e.getMessage()));
        }
    }

    /**
     * Checks if device was already found in current Discovery.
     *
     * @param ip     IP address.
     * @param extras mac address, may be null.
     * @return true if was already added, false if not.
     */
    private boolean wasAlreadyFound(String ip, String extras) {
        // A stored null MAC matches only a null argument, and a non-null argument must equal the
        // stored MAC exactly.
        if (mFoundDevices.isEmpty()) {
            return false;
        } else {
            if (mFoundDevices.containsKey(ip)) {
                if (extras == null) {
                    return mFoundDevices.get(ip) == null;
                } else {
                    return extras.equals(mFoundDevices.get(ip));
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Pings all addresses of the hotspot's /24 subnet to make sure ARP cache is filled.
     *
     * @param hotspotIp Hotspot host Address
     */
    private void pingAll(InetAddress hotspotIp) {
        ThermalLog.d(TAG, ">> pingAll( " + hotspotIp + " )");
        final byte[] addr = hotspotIp.getAddress();

        if (!discoveryActive) {
            return;
        }

        // Assumes a /24 subnet: only the last octet varies and the first three are copied from the
        // hotspot address.
        final int TOTAL_IP_SUFFIXES = 256;

        for (int i = 0; i < PING_PROCESS_MAX_THREADS; i++) {
            // Integer division gives ranges with exclusive upper bounds. Thread 0 covers 0–15 and
            // thread 15 covers 240–255.
            final int min = (i * TOTAL_IP_SUFFIXES / PING_PROCESS_MAX_THREADS);
            final int max = (i + 1) * TOTAL_IP_SUFFIXES / PING_PROCESS_MAX_THREADS;

            if (!discoveryActive) {
                break;
            }

            // The thread captures addr and its range. The counter is decremented even when the
            // loop exits early because of stop.
            Thread t = new Thread(() -> {
                ThermalLog.d(TAG, "Starting 'ping', range: " + min + "-" + max);

                for (int j = min; j < max; j++) {
                    // skip network, broadcast and own address
                    if (j > 0 && j < 255 && j != (addr[3] & 0xff)) {
                        if (!discoveryActive) {
                            break;
                        }
                        // Octets are masked with 0xff because Java bytes are signed. Without the
                        // mask, 200 would print as -56.
                        ping((Integer.valueOf(addr[0]) & 0xff) + "." + (Integer.valueOf(addr[1]) & 0xff) + "." + (Integer.valueOf(addr[2]) & 0xff) + "." + j);
                    }
                }

                ThermalLog.d(TAG, "Finished 'ping', range: " + min + "-" + max);

                mWorkingPingThreads--;
            });
            t.setPriority(Thread.NORM_PRIORITY);
            // Starts are spaced 200 ms apart, so all 16 threads are running after roughly 3.2 s.
            t.start();

            // Stagger the start of the ping threads
            sleep(PING_PROCESS_SLEEP_TIME * 2);
        }

        ThermalLog.d(TAG, "<< pingAll()");
    }

    /**
     * Wrapper for {@link #ping(String, int)} method.
     *
     * @param hostname String Hostname or IP address to be reached.
     * @return shell response code.
     */
    private int ping(String hostname) {
        return ping(hostname, 1);
    }

    /**
     * Pings a remote host and returns the return code
     * returned by the ping command. The ping command takes two parameters.
     * The -c [int] parameter specifies the number of ICMP report request messages to send,
     * while the [remotehost] parameter is the IP address or hostname of the
     * remote host that will receive the ICMP echo request.
     *
     * @param hostname   name of the host
     * @param pingsCount number of ping messages to sent
     * @return the return code from the ping command
     */
    private int ping(String hostname, int pingsCount) {

        if (!discoveryActive) {
            return -1;
        }

        int res = -1;
        // Polling at 100 ms intervals, 50 tries bound each ping to about 5 s before it gives up
        // with -1.
        int timeoutCounter = 50;

        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        try {
            proc = runtime.exec(COMMAND_PING + pingsCount + " " + hostname);

            while (res == -1) {
                try {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, leaving res at -1.
                    res = proc.exitValue();
                } catch (Exception e) {
                    // process still running
                }
                // A stop request abandons the wait at once and returns -1, which callers treat as
                // unreachable.
                if (!discoveryActive || --timeoutCounter <= 0) {
                    break;
                }
                sleep(PING_PROCESS_SLEEP_TIME);
            }
        } catch (Exception e) {
            ThermalLog.w(TAG, "Cannot create PING process");
        } finally {
            // Make sure the ping process is terminated
            if (proc != null) {
                // Runs on every path, so a ping that timed out or was abandoned does not keep
                // running.
                proc.destroy();
            }
        }
        return res;
    }

    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ignored) {

        }
    }

    /**
     * Sleeps at most interval × times, checking the flag before each step so a stop takes effect
     * within one interval.
     */
    private void intervalSleep(int interval, int times) {
        for (int i = 0; i < times; i++) {
            if (!discoveryActive) {
                break;
            }
            sleep(interval);
        }
    }

    /*
     * 'ipAddress' -> 'reachableIp' -> 'SDKName'
     */
    private String evaluateCameraNameFromIp(String ipAddress) {
        // The IP string is returned when the host is unreachable, the lookup fails, or
        // findCameraNameFromAcronym throws.
        String deviceName = ipAddress;

        try {
            ThermalLog.d(TAG, "Evaluating device name from IP=" + ipAddress);

            InetAddress cameraAddressFromIp = InetAddress.getByName(ipAddress);
            // Blocks the caller for up to 2000 ms for each newly reported or lost device.
            boolean isReachable = cameraAddressFromIp.isReachable(CAMERA_REACHABLE_TIMEOUT);

            if (isReachable) {
                // getCanonicalHostName() returns the full host name, which starts with the camera acronym

                String cameraAcronym = cameraAddressFromIp.getCanonicalHostName();
                // If reverse lookup fails, getCanonicalHostName returns the textual IP. No key
                // then matches, and the result is "FLIR " plus its first four characters.
                deviceName = CAMERA_NAME_PREFIX + findCameraNameFromAcronym(cameraAcronym);

                ThermalLog.d(TAG, "Evaluated device name=" + deviceName);
            } else {
                ThermalLog.e(TAG, "IP not reachable: " + ipAddress);
            }
        } catch (IOException e) {
            ThermalLog.e(TAG, "Evaluating device name failed: " + e.getMessage());
        }

        return deviceName;
    }

    private String findCameraNameFromAcronym(String acronym) throws IOException {
        // The IOException is caught by evaluateCameraNameFromIp, which then falls back to the IP
        // string.
        if (acronym == null) {
            throw new IOException("Unable to evaluate camera name from null");
        }

        ThermalLog.d(TAG, "Lookup for acronym=" + acronym);

        // Prefix match against known acronyms, the longest matching key wins;
        // the caller prefixes the result with CAMERA_NAME_PREFIX
        String bestKey = null;
        for (Map.Entry<String, String> entry : CAMERA_NAME_LOOKUP.entrySet()) {
            String key = entry.getKey();
            // The longest key wins regardless of map iteration order. "PICO3X" matches both PICO
            // and PICO3, and PICO3 gives T6xxqt.
            if (acronym.toUpperCase().startsWith(key) && (bestKey == null || key.length() > bestKey.length())) {
                bestKey = key;
            }
        }
        if (bestKey != null) {
            return CAMERA_NAME_LOOKUP.get(bestKey);
        }

        // With no match, names longer than three characters are cut to four, so "ABCDEF" gives
        // "ABCD". Shorter names are returned whole.
        return acronym.length() > 3 ? acronym.substring(0, 4) : acronym;
    }
}
