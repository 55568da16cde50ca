/*
 * Runs Wi-Fi camera discovery through one shared scanner object. scan checks permissions,
 * registers a broadcast receiver, picks hotspot or Wi-Fi client mode from the WifiManager state,
 * and starts a WifiScannerNsd worker in either mode. poll forwards to that worker. stop
 * unregisters the receiver and stops and clears the worker. A non-null mDiscoveryWorkerWifi marks
 * a running discovery. A qualifying hotspot or supplicant broadcast calls stop and reports
 * NETWORK_DISCONNECTED to the listener saved when the worker started.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.nsd.NsdManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zentetor.thermalsdk.androidsdk.helpers.PermissionHandler;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

/**
 * This class scans IP network interface looking for available devices.<br>
 * Both in Hotspot mode and in Wi-Fi mode it runs {@link WifiScannerNsd} discovery. <br>
 * Mode of operation is detected within {@link #scan(DiscoveryEventListener)} based on state of Android {@link WifiManager}.
 * <p>
 * {@link #poll()} is forwarded to the running discovery worker.
 * In case discovery error occurs or network connection is lost, discovery is aborted calling
 * {@link DiscoveryEventListener#onDiscoveryError} callback.
 * </p>
 */
final class WifiScanner implements CameraScanner {

    private static final String TAG = WifiScanner.class.getSimpleName();
    /**
     * Created lazily by getInstance; later calls ignore their context argument and return this
     * first instance.
     */
    private static WifiScanner instance;

    protected final Context mContext;
    /**
     * Set only when a worker is started and never cleared by stop, so it holds the listener of the
     * most recently started worker.
     */
    private DiscoveryEventListener mDiscoveryListener;
    /**
     * Non-null exactly while registered, which makes register and unregister do nothing on a
     * repeated call.
     */
    private BroadcastReceiver mWifiStateListener;

    /**
     * Null means idle; scan creates a worker only when this is null, and stop resets it.
     */
    private WifiScannerWorkerInterface mDiscoveryWorkerWifi;
    /**
     * Recorded on every scan and read by the receiver to ignore supplicant DISCONNECTED events
     * while in hotspot mode.
     */
    private boolean isHotspotMode;

    private WifiScanner(Context context) {
        mContext = context;
    }

    public static WifiScanner getInstance(Context context) {
        if (instance == null) {
            instance = new WifiScanner(context);
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void scan(DiscoveryEventListener discoveryListener) {
        ThermalLog.d(TAG, ">> scan()");

        try {
            // On a permission failure the error is reported and scan returns without starting
            // discovery.
            PermissionHandler.checkWifiDiscoveryPermissions(mContext);
        } catch (SecurityException se) {
            ThermalLog.e(TAG, "SecurityException: " + se.getMessage());
            // Reported to the argument, because this call has not set mDiscoveryListener yet.
            discoveryListener.onDiscoveryError(CommunicationInterface.NETWORK, WifiErrorCategory.createErrorCode(WifiErrorCategory.Errc.MISSING_PERMISSION));
            return;
        }

        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        NsdManager nsdManager = (NsdManager) mContext.getApplicationContext().getSystemService(Context.NSD_SERVICE);

        // Registered before the mode check, so it stays registered after a
        // NO_NETWORK_CONNECTION_AVAILABLE error until stop is called.
        registerWifiConnectivityListener();

        isHotspotMode = WifiHotspotHelper.isHotspotRunning(wifiManager);

        ThermalLog.d(TAG, "scan mode: " + (isHotspotMode ? "hotspot" : "bonjour"));
        if (isHotspotMode) {
            // If device is acting as hotspot run NSD discovery
            if (mDiscoveryWorkerWifi == null) {
                // When a worker already runs, a second scan changes neither the worker nor the
                // stored listener, and the new listener gets no callbacks from the worker.
                mDiscoveryListener = discoveryListener;
                mDiscoveryWorkerWifi = new WifiScannerNsd(discoveryListener, nsdManager, wifiManager);
                mDiscoveryWorkerWifi.discoverDevices();
            }
        } else {
            // If connected to local network and no hotspot is active run only NSD discovery
            if (isWiFiConnected(wifiManager)) {
                // Binding happens before the worker starts; stop does not undo it.
                setWifiAsPreferredNetwork();

                if (mDiscoveryWorkerWifi == null) {
                    mDiscoveryListener = discoveryListener;
                    mDiscoveryWorkerWifi = new WifiScannerNsd(discoveryListener, nsdManager, wifiManager);
                    mDiscoveryWorkerWifi.discoverDevices();
                }
            } else {
                ThermalLog.e(TAG, "Error: NO_NETWORK_CONNECTION_AVAILABLE");
                // No worker is started and the stored listener is left unchanged.
                discoveryListener.onDiscoveryError(CommunicationInterface.NETWORK, WifiErrorCategory.createErrorCode(WifiErrorCategory.Errc.NO_NETWORK_CONNECTION_AVAILABLE));
            }
        }
        ThermalLog.d(TAG, "<< scan()");
    }

    @Override
    public void stop() {
        ThermalLog.d(TAG, ">> stop()");
        // Both steps are guarded by null checks, so calling stop twice, or without a prior scan,
        // has no further effect.
        unregisterWifiConnectivityListener();

        if (mDiscoveryWorkerWifi != null) {
            mDiscoveryWorkerWifi.stopDiscovery();
            // Clearing the reference lets the next scan build a fresh worker.
            mDiscoveryWorkerWifi = null;
        }
        ThermalLog.d(TAG, "<< stop()");
    }

    @Override
    public void close() {
        // Only stops discovery; the shared instance and its context remain.
        this.stop();
    }

    @Override
    public void poll() {
        // Before scan, or after stop, polling does nothing.
        if (mDiscoveryWorkerWifi != null) {
            mDiscoveryWorkerWifi.poll();
        }
    }

    private boolean isWiFiConnected(WifiManager wifiMgr) {
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // Only the COMPLETED supplicant state counts; for example, a state still mid-association
        // returns false and scan reports NO_NETWORK_CONNECTION_AVAILABLE.
        return wifiInfo != null && wifiInfo.getSupplicantState() == android.net.wifi.SupplicantState.COMPLETED;
    }

    private void setWifiAsPreferredNetwork() {
        ThermalLog.d(TAG, ">> setWifiAsPreferredNetwork()");

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connectivityManager.getAllNetworks();

        Network wiFiNetwork = null;
        NetworkInfo wiFiInfo = null;

        boolean wiFiExists = false;
        boolean mobileDataExists = false;

        ThermalLog.d(TAG, "Currently available networks:");
        for (Network network : networks) {
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(network);
            ThermalLog.d(TAG, "Available network:" + netInfo.toString());

            // A Wi-Fi entry counts only if it is connected, and with several the last one wins; a
            // mobile entry counts whatever its connection state.
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI && netInfo.isConnected()) {
                wiFiExists = true;
                wiFiNetwork = network;
                wiFiInfo = netInfo;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                mobileDataExists = true;
            }
        }

        // With both Wi-Fi and mobile data present, bind the process to Wi-Fi
        if (wiFiExists && mobileDataExists) {
            ThermalLog.d(TAG, "Switching network to: " + wiFiInfo);
            // Binding is process-wide; with only Wi-Fi or only mobile data present, the process is
            // left unbound.
            connectivityManager.bindProcessToNetwork(wiFiNetwork);
        }
        ThermalLog.d(TAG, "<< setWifiAsPreferredNetwork()");
    }

    private void registerWifiConnectivityListener() {
        if (mWifiStateListener == null) {
            ThermalLog.d(TAG, "registerWifiConnectivityListener()");

            mWifiStateListener = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();

                    ThermalLog.d(TAG, "WifiState action: " + action);
                    // Matched by its literal action string, which is also added to the filter
                    // below.
                    if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                        final int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                        // Only these two extra values trigger a restart; any other value,
                        // including the -1 default when the extra is missing, is ignored.
                        if (state == 12 || state == 10) {
                            networkChangeHappened("Wifi hotspot status changes (new state = " + state + ")! Stop current discovery.");
                        }
                    } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                        final SupplicantState newState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                        ThermalLog.d(TAG, "Wifi SUPPLICANT_STATE_CHANGED_ACTION: new state = " + newState);
                        // Supplicant states other than DISCONNECTED are only logged.
                        if (newState == SupplicantState.DISCONNECTED) {
                            if (isHotspotMode) {
                                // Ignore SUPPLICANT_STATE_CHANGED_ACTION 'DISCONNECTED' event in hotspot mode,
                                // otherwise it would stop hotspot mode discovery
                                ThermalLog.d(TAG, "Ignore SUPPLICANT_STATE_CHANGED_ACTION 'DISCONNECTED' in hotspot mode");
                            } else {
                                networkChangeHappened("Wifi status changes (new state = " + newState + ")! Stop current discovery.");
                            }
                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");

            // Registered on the context given at construction; it must be released through
            // unregisterWifiConnectivityListener.
            mContext.registerReceiver(mWifiStateListener, intentFilter);

        }
    }

    private void unregisterWifiConnectivityListener() {
        if (mWifiStateListener != null) {
            ThermalLog.d(TAG, "unregisterWifiConnectivityListener()");
            mContext.unregisterReceiver(mWifiStateListener);
        }
        // Reset outside the check so the field is null after every call.
        mWifiStateListener = null;
    }

    private void networkChangeHappened(String msg) {
        ThermalLog.w(TAG, msg);
        // The scanner is stopped before the error is reported, so the listener sees it idle and a
        // new scan builds a new worker.
        stop();
        // Null if no worker has ever been started, in which case the disconnect is only logged.
        if (mDiscoveryListener != null) {
            mDiscoveryListener.onDiscoveryError(CommunicationInterface.NETWORK, WifiErrorCategory.createErrorCode(WifiErrorCategory.Errc.NETWORK_DISCONNECTED));
        }
    }

}
