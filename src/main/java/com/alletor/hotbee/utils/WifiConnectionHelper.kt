package com.alletor.hotbee.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier

/**
 * Joins a wireless camera's own Wi-Fi network (a network without internet) and binds the process
 * to it, so the camera connection goes over that network.
 */
class WifiConnectionHelper {
    enum class ConInfo { IN_PROGRESS, CONNECTED, DISCONNECTED, ERROR }

    class StatusInfo(val status: ConInfo, val message: String)

    interface WifiConnectionStatus {
        fun publishStatus(status: StatusInfo)
    }

    fun connectToWifi(context: Context, ssid: String, password: String, listener: WifiConnectionStatus) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(WifiNetworkSpecifier.Builder().setSsid(ssid).setWpa2Passphrase(password).build())
            .build()
        networkCallback?.let {
            connectivityManager.unregisterNetworkCallback(it)
            connectivityManager.bindProcessToNetwork(null)
        }
        listener.publishStatus(StatusInfo(ConInfo.IN_PROGRESS, "Connecting to $ssid"))
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connectivityManager.bindProcessToNetwork(network)
                listener.publishStatus(StatusInfo(ConInfo.CONNECTED, "Connected to $ssid"))
            }

            override fun onUnavailable() {
                listener.publishStatus(StatusInfo(ConInfo.ERROR, "$ssid is not available"))
            }

            override fun onLost(network: Network) {
                connectivityManager.bindProcessToNetwork(null)
                listener.publishStatus(StatusInfo(ConInfo.DISCONNECTED, "Lost the connection to $ssid"))
            }
        }
        networkCallback = callback
        connectivityManager.requestNetwork(request, callback)
    }

    companion object {
        /** The last request's callback, whichever helper made it. */
        private var networkCallback: ConnectivityManager.NetworkCallback? = null

        /** Whether the device's current Wi-Fi network is [ssid] (WifiInfo quotes the name). */
        fun isConnectedToNetwork(context: Context, ssid: String): Boolean {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            @Suppress("DEPRECATION")
            return wifiManager.connectionInfo?.ssid == "\"$ssid\""
        }
    }
}
