/*
 * Hosts the Compose UI and manages the thermal camera's lifecycle. It discovers a camera, joins
 * the camera's WiFi when needed, connects, and hands the camera to ThermalCameraController.
 * onResume closes any open camera, restarts discovery and starts the idle countdown, and each
 * touch restarts that countdown. After two idle minutes the countdown shows the dialog, clears
 * takephotostate and closes the camera. Camera setup runs in lifecycleScope on the IO dispatcher
 * while a wake lock is held, and the companion object holds Compose flags and overheat results
 * shared by every instance.
 */
package com.alletor.hotbee

import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid
import com.zentetor.thermalsdk.live.Camera
import com.zentetor.thermalsdk.live.CommunicationInterface
import com.zentetor.thermalsdk.live.ConnectParameters
import com.zentetor.thermalsdk.live.Identity
import com.zentetor.thermalsdk.live.WirelessCameraDetails
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera
import com.zentetor.thermalsdk.log.ThermalLog
import com.alletor.hotbee.data.AppSharedPreferences
import com.alletor.hotbee.data.OVERHEAT_TEMPERATURE
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.ThermalInterpolation
import com.alletor.hotbee.navigation.AppScreen
import com.alletor.hotbee.thermalcamera.ThermalCameraController
import com.alletor.hotbee.ui.theme.IrDistriBoxCheckTheme
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.PermissionHelper
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.WifiConnectionHelper
import com.alletor.hotbee.viewmodels.DiscoveryViewModel
import com.alletor.hotbee.viewmodels.StreamingViewModel
import java.io.IOException
import java.util.LinkedList
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    init {
        // Loads the native OpenCV library when the activity object is constructed, before onCreate
        // runs; loadLibrary throws UnsatisfiedLinkError if the library cannot be found.
        System.loadLibrary("opencv_java4")
    }

    /**
     * Two minutes in milliseconds: 1000 × 60 × 2 = 120000.
     */
    private val idleTime : Long = 1000L * 60 * 2
    /**
     * Holds the one pending idle countdown; resetIdleTimer cancels it before launching another, so
     * only the most recent countdown survives.
     */
    private var idleJob : Job? = null
    /**
     * Both setup methods overwrite this, so it refers to whichever setup coroutine was launched
     * last.
     */
    private var cameraSetupJob : Job? = null
    /**
     * Assigned at the end of onCreate; onResume, onPause and onDestroy read it and would throw if
     * it were still uninitialized.
     */
    lateinit var streamingViewModel: StreamingViewModel
    private lateinit var discoveryViewModel: DiscoveryViewModel
    lateinit var distriBoxInfoViewModel: DistriBoxInfoViewModel

    /**
     * Cameras accepted by startDiscovering; nothing here clears it, so a wireless camera seen
     * again with the same SSID is matched to its stored entry.
     */
    private val devicesList = ArrayList<DiscoveredCamera>()
    private val foundIdentities = LinkedList<Identity>()
    /**
     * Ranks identities as INTEGRATED 10, USB 9, EMULATOR 0 and anything else 1, then returns the
     * highest. For example, [EMULATOR, USB] gives USB. Ties keep list order because the sort is
     * stable, and an empty list gives null.
     */
    private fun getIdentity(): Identity? {
        return foundIdentities
            .map { identity ->
                val priority = when (identity.communicationInterface) {
                    CommunicationInterface.INTEGRATED -> 10
                    CommunicationInterface.USB -> 9
                    CommunicationInterface.EMULATOR -> 0
                    else -> 1
                }
                Pair(priority, identity)
            }
            .sortedByDescending { it.first }
            .map { it.second }
            .firstOrNull()
    }

    /**
     * State shared by every MainActivity instance; setting a mutableStateOf value makes Compose
     * recompose the readers of that value.
     */
    companion object {
        var showDialog = mutableStateOf(false)
        var takephotostate = mutableStateOf(false)
        var reloadIconState = mutableStateOf(false)

        var csvFilePath: String = ""
        /**
         * Starts at the lowest finite double, so any first reading replaces it.
         */
        var highestTemp = -Double.MAX_VALUE
        var thermalImagePath: String? = null
        var originalImagePath: String? = null
        var thermalOverheatRectImagePath: String? = null
        var originalOverheatRectImagePath: String? = null

        var highestTempPnt: Point? = null
        var overheatRgnNum = 0
        // Pixels at or above OVERHEAT_TEMPERATURE °C are overheated; temperatures are compared ×100.
        val overheatThreshold = OVERHEAT_TEMPERATURE * 100.0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preferences are initialized first, so the rest of onCreate and the UI can read them.
        AppSharedPreferences.init(this.applicationContext)

        // Changes the default locale for the whole process, which affects later locale-dependent
        // formatting.
        val locale = Locale("zh", "TW")
        Locale.setDefault(locale)

        // Permissions are requested only when missing; the request is asynchronous, and onCreate
        // continues without waiting for the answer.
        if (!PermissionHelper.checkPermissions(this)) {
            PermissionHelper.requestPermissions(this)
        }
        val topAppBarState = TopAppBarState()
        val progressDialogState = DialogState(true)
        val thermalInterpolation = ThermalInterpolation()
        setContent {
            IrDistriBoxCheckTheme {
                val navController = rememberNavController()
                // The UI receives resetIdleTimer and startDiscovering as function references, so
                // screens can restart the countdown and the discovery.
                AppScreen(navController, topAppBarState, progressDialogState, thermalInterpolation, distriBoxInfoViewModel, ::resetIdleTimer, ::startDiscovering)
            }
        }

        // The SDK is initialized here, before onResume calls startDiscovering.
        initThermalSDK()

        discoveryViewModel = ViewModelProvider(this)[DiscoveryViewModel::class.java]
        streamingViewModel = ViewModelProvider(this)[StreamingViewModel::class.java]
        distriBoxInfoViewModel = ViewModelProvider(this)[DistriBoxInfoViewModel::class.java]
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 重置空閒計時器
        resetIdleTimer()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Because the old job is cancelled first, the two minutes always count from the latest call.
     * For example, touches at 0 s and 90 s close the camera at 210 s.
     */
    fun resetIdleTimer() {
        idleJob?.cancel()
        idleJob = lifecycleScope.launch {
            delay(idleTime) // 延遲
            showDialog.value = true
            takephotostate.value = false

            ThermalCameraController.closeCamera()
        }
    }

    override fun onResume() {
        super.onResume()

        // Stays false until a new connection sets it true.
        takephotostate.value = false
        distriBoxInfoViewModel.isNavigatingToTakePhotoActivity = false
        // While the idle dialog is showing, resuming does not reconnect.
        if(!showDialog.value) {
            lifecycleScope.launch {
                // The camera is closed first, so discovery never starts while a previous camera is
                // still open.
                ThermalCameraController.closeCamera()
                startDiscovering()
                resetIdleTimer()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // When the flag is set, the camera is left open for the photo screen; onResume clears the
        // flag again.
        if(!distriBoxInfoViewModel.isNavigatingToTakePhotoActivity) {
            // 確保相機被關閉
            lifecycleScope.launch {
                // Closing is delayed by two seconds. A quick onResume does not cancel this job,
                // but onResume closes the camera and rediscovers anyway.
                delay(2000)
                ThermalCameraController.closeCamera()
            }
        }
        // The countdown stops while paused, and onResume starts a fresh one.
        idleJob?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        discoveryViewModel.foundDeviceLiveData.removeObservers(this)
        discoveryViewModel.statusInfoLiveData.removeObservers(this)
        streamingViewModel.statusInfoLiveData.removeObservers(this)

        // A separate Main scope is used because lifecycleScope is being cancelled as the activity
        // is destroyed.
        CoroutineScope(Dispatchers.Main).launch {
            ThermalCameraController.closeCamera()
        }
    }


    fun startDiscovering() {
        Log.i("MainActivity", "Start discovering cameras")
        // Only these two interfaces are scanned, so getIdentity's USB and emulator priorities do
        // not apply to cameras found here.
        val interfacesToScan = listOf(CommunicationInterface.FLIR_ONE_WIRELESS, CommunicationInterface.INTEGRATED)

        discoveryViewModel.startDiscovery(this, interfacesToScan)
        // Any earlier observer is removed, a new one is attached, and it is removed once a camera is accepted.
        discoveryViewModel.foundDeviceLiveData.removeObservers(this)
        // LiveData hands a new observer its latest value if one was set, so a camera from an
        // earlier scan can arrive again immediately; the SSID match below then reuses that
        // camera's stored entry.
        discoveryViewModel.foundDeviceLiveData.observe(this) { foundCamera ->
            val dc = devicesList.firstOrNull { it ->
                foundCamera.identity.communicationInterface == CommunicationInterface.FLIR_ONE_WIRELESS &&
                        it.identity.communicationInterface == CommunicationInterface.FLIR_ONE_WIRELESS &&
                        foundCamera.cameraDetails?.ssid == it.cameraDetails?.ssid
            }
            if (dc == null) {
                devicesList.add(foundCamera)
                discoveryViewModel.stopDiscovery()
                discoveryViewModel.foundDeviceLiveData.removeObservers(this)
                tryToEstablishWifiConnection(foundCamera)
            } else {
                // A known wireless camera has its details refreshed and is connected again.
                dc.applyCameraDetailsFrom(WirelessCameraDetails(foundCamera.cameraDetails))
                discoveryViewModel.stopDiscovery()
                discoveryViewModel.foundDeviceLiveData.removeObservers(this)
                tryToEstablishWifiConnection(dc)
            }
        }
    }

    private fun tryToEstablishWifiConnection(discoveredCamera: DiscoveredCamera) {
        // Runs on the IO dispatcher because the WiFi check and the connection steps block.
        cameraSetupJob = lifecycleScope.launch(Dispatchers.IO) {
            // The wake lock is released after the camera is assigned in
            // connectToCameraAndStartStreaming, or when connecting fails.
            ThermalCameraController.acquireWakeLock(this@MainActivity)

            Log.i("QQQ","tryToEstablishWifiConnection()")
            val details = discoveredCamera.cameraDetails
            // An emulated camera has no wireless details
            if (details != null) {
                val wifiSsid = details.ssid
                streamingViewModel.statusInfoLiveData.postValue("Trying to establish connection to the camera over WiFi named: $wifiSsid")
                // If the phone is already on the camera's network, joining is skipped.
                if (WifiConnectionHelper.isConnectedToNetwork(this@MainActivity, wifiSsid)) {
                    Log.i("QQQ", "Already connected to camera's WiFi: $wifiSsid")
                    connectToCameraAndStartStreaming(discoveredCamera.identity)

                } else {
                    // This scope is not tied to the lifecycle, so the WiFi join continues even if
                    // the activity is destroyed.
                    CoroutineScope(Dispatchers.IO).launch {
                        Log.i("QQQ", "Establish connection to camera's WiFi: $wifiSsid")
                        val wifiConnectionHelper = WifiConnectionHelper()
                        // A fixed default password is used when the camera details carry none.
                        wifiConnectionHelper.connectToWifi(this@MainActivity, discoveredCamera.cameraDetails.ssid, discoveredCamera.cameraDetails.password ?: "12345678", object : WifiConnectionHelper.WifiConnectionStatus {
                            override fun publishStatus(status: WifiConnectionHelper.StatusInfo) {
                                // Only CONNECTED goes on to the camera. ERROR posts a status and
                                // releases the wake lock, and other states are ignored.
                                when (status.status) {
                                    WifiConnectionHelper.ConInfo.IN_PROGRESS -> Log.i("QQQ", "WiFi connections status: ${status.message}")
                                    WifiConnectionHelper.ConInfo.ERROR -> {
                                        streamingViewModel.statusInfoLiveData.postValue("Connection to WiFi failed with error: ${status.message}")
                                        ThermalCameraController.releaseWakeLock()
                                    }
                                    WifiConnectionHelper.ConInfo.CONNECTED -> {
                                        connectToCameraAndStartStreaming(discoveredCamera.identity)
                                    }

                                    else -> {}
                                }
                            }
                        })
                    }
                }
            }
            else {
                streamingViewModel.statusInfoLiveData.postValue("Trying to establish connection to emulated camera")
                connectToCameraAndStartStreaming(discoveredCamera.identity)
            }
        }
    }

    fun connectToCameraAndStartStreaming(identity: Identity) {
        // Launches its own IO coroutine, so it can be called directly from the WiFi callback
        // thread.
        cameraSetupJob = lifecycleScope.launch(Dispatchers.IO) {
            Log.i("QQQ","connectToCameraAndStartStreaming: Identity: $identity")
            try {
                val camera = Camera()
                // connect blocks this IO thread. If the connection later drops, the callback posts
                // the error code to the status LiveData.
                camera.connect(identity,
                    { errorCode -> Log.i("QQQ", "Camera connection interrupted, error: $errorCode").apply {
                        streamingViewModel.statusInfoLiveData.postValue("$errorCode")
                    } },
                    ConnectParameters()
                )

                // The camera is assigned only after connect has returned without throwing.
                ThermalCameraController.assignCamera(camera)

                // takephotostate becomes true two seconds after assignment.
                delay(2000)
                takephotostate.value = true

                ThermalCameraController.releaseWakeLock()
            } catch (e: IOException) {
                // On an IOException, the failure is reported and the wake lock is still released.
                streamingViewModel.statusInfoLiveData.postValue("Failed to connect to the camera: ${e.message}")
                ThermalCameraController.releaseWakeLock()
            }
        }
    }

    private fun initThermalSDK() {
        // The SDK logs at DEBUG level.
        ThermalSdkAndroid.init(applicationContext, ThermalLog.LogLevel.DEBUG)
    }
}
