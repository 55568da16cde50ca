package com.alletor.hotbee.viewmodels

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zentetor.thermalsdk.ErrorCode
import com.zentetor.thermalsdk.live.CommunicationInterface
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory

/** Scans for cameras with the SDK's DiscoveryFactory and posts each camera found. */
class DiscoveryViewModel : ViewModel() {
    private val foundDevice = MutableLiveData<DiscoveredCamera>()
    val foundDeviceLiveData: LiveData<DiscoveredCamera> = foundDevice
    val statusInfoLiveData = MutableLiveData<String>()
    private var scannedInterfaces = emptyArray<CommunicationInterface>()

    fun startDiscovery(activity: Activity, interfaces: List<CommunicationInterface>) {
        scannedInterfaces = interfaces.toTypedArray()
        statusInfoLiveData.postValue("Discovering cameras on $interfaces")
        DiscoveryFactory.getInstance().scan(object : DiscoveryEventListener {
            override fun onCameraFound(discoveredCamera: DiscoveredCamera) {
                foundDevice.postValue(discoveredCamera)
            }

            override fun onDiscoveryError(communicationInterface: CommunicationInterface, errorCode: ErrorCode) {
                statusInfoLiveData.postValue("Discovery error on $communicationInterface: $errorCode")
            }
        }, *scannedInterfaces)
    }

    fun stopDiscovery() {
        DiscoveryFactory.getInstance().stop(*scannedInterfaces)
        statusInfoLiveData.postValue("Discovery stopped")
    }
}
