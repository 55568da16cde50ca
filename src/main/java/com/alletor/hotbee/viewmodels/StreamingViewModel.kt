package com.alletor.hotbee.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Status lines of the camera connection (Wi-Fi join, connect, connection lost). */
class StreamingViewModel : ViewModel() {
    val statusInfoLiveData = MutableLiveData<String>()
}
