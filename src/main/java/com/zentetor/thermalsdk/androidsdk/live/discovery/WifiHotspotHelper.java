package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.net.wifi.WifiManager;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Android specific helper methods for finding Network hotspots from Android devices.
 * <p>
 * This code is using platform specific network interface names and Android undocumented routines.
 */
final class WifiHotspotHelper {
    private static final String TAG = WifiHotspotHelper.class.getSimpleName();

    /**
     * The IP Address expected on the Android host device when it runs a hotspot
     */
    private static final String ANDROID_DEVICE_HOTSPOT_IP = "192.168.1.1";

    /**
     * Default hotspot network interface name.
     */
    private static final String HOTSPOT_NETWORK_INTERFACE_NAME_DEFAULT = "wl0.1";
    /**
     * First fall-back network interface name.
     */
    private static final String HOTSPOT_NETWORK_INTERFACE_NAME_ALT = "wlan0";
    /**
     * Second fall-back network interface name.
     */
    private static final String HOTSPOT_NETWORK_INTERFACE_NAME_ALT_2 = "swlan0";

    /**
     * Check if a Hotspot (soft AP) is enabled in the WifiManager settings.
     * The check is reflection based because the method is hidden (not SDK).
     * Falls back to {@link #isHotspotRunningNameMatching()} when the call fails.
     *
     * @return true when WiFi AP is enabled and false otherwise (also when not determinable).
     */
    public static boolean isHotspotRunning(WifiManager mWifiManager) {
        try {
            // Any failure here falls back to interface matching. This covers a missing method, an
            // invocation error, or a null result failing to unbox.
            Method method = mWifiManager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(mWifiManager);
        } catch (Exception ignored) {
        }
        ThermalLog.w(TAG, "isWifiApEnabled failed, using fallback method");
        return isHotspotRunningNameMatching();
    }

    /**
     * Tries to identify a running Hotspot by looking for an active, non-loopback, non-virtual
     * network interface that has the hotspot IP address.
     *
     * @return on true the given Hotspot interface is active and expected to be used by SSDP/UDP sockets.
     */
    public static boolean isHotspotRunningNameMatching() {
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaceEnumeration != null) {
                while (networkInterfaceEnumeration.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();

                    // Loopback, down, virtual and point-to-point interfaces are skipped.
                    if (!networkInterface.isLoopback() && networkInterface.isUp() && !networkInterface.isVirtual() && !networkInterface.isPointToPoint()) {
                        for (InterfaceAddress ia : networkInterface.getInterfaceAddresses()) {
                            InetAddress addr = ia.getAddress();
                            // Matching is an exact comparison of the address text with the
                            // expected hotspot IP.
                            if (addr != null && ANDROID_DEVICE_HOTSPOT_IP.equals(addr.getHostAddress())) {
                                ThermalLog.d(TAG, "Found hotspot network: " + networkInterface.getDisplayName() + ", supports multicast: " + networkInterface.supportsMulticast());
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            ThermalLog.w(TAG, "Error finding hotspot: " + e.getMessage());
        }
        // Also false when the interface list cannot be read or is null.
        return false;
    }

    /**
     * Returns the first non-loopback address without a colon, taken from the first interface in
     * enumeration order whose name is one of the three known names. Returns null when there is
     * none or the lookup fails.
     */
    public static InetAddress getHotspotAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration != null && networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                final String networkInterfaceName = networkInterface.getName();

                if (networkInterfaceName.equals(HOTSPOT_NETWORK_INTERFACE_NAME_DEFAULT) ||
                        networkInterfaceName.equals(HOTSPOT_NETWORK_INTERFACE_NAME_ALT) ||
                        networkInterfaceName.equals(HOTSPOT_NETWORK_INTERFACE_NAME_ALT_2)) {
                    Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // IPv6 address text always contains ':', so only IPv4-style addresses
                        // pass.
                        final boolean validIP = (inetAddress.getHostAddress().indexOf(':') == -1);

                        ThermalLog.d(TAG, "Possible hotspot address: " + inetAddress + ", loopback: " + inetAddress.isLoopbackAddress() + ", validIP: " + validIP);

                        if (validIP && !inetAddress.isLoopbackAddress()) {
                            return inetAddress;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            ThermalLog.w(TAG, "Cannot get hotspot address: " + e.getMessage());
        }

        return null;
    }

    /**
     * Wifi AP state intent action, extras and state values.
     */
    static class ApWifiState {
        /**
         * Indicates Wifi AP intent changes in state.
         */
        public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
        /**
         * AP is being disabled
         */
        public static final int WIFI_AP_STATE_DISABLING = 10;
        /**
         * AP is disabled
         */
        public static final int WIFI_AP_STATE_DISABLED = 11;
        /**
         * AP is being enabled
         */
        public static final int WIFI_AP_STATE_ENABLING = 12;
        /**
         * AP is enabled
         */
        public static final int WIFI_AP_STATE_ENABLED = 13;
        /**
         * AP is in an failed state
         */
        public static final int WIFI_AP_STATE_FAILED = 14;

        /**
         * Extra int indicating the previous Wifi AP state.
         */
        public static final String EXTRA_PREVIOUS_WIFI_AP_STATE = "previous_wifi_state";
        /**
         * Extra int holding the current Wifi AP state, one of the WIFI_AP_STATE_ values above.
         */
        public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
    }
}
