package com.alletor.hotbee.thermalcamera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.Log

import com.zentetor.thermalsdk.ErrorCode
import com.zentetor.thermalsdk.ErrorCodeException
import com.zentetor.thermalsdk.androidsdk.image.BitmapAndroid
import com.zentetor.thermalsdk.image.ColorMode
import com.zentetor.thermalsdk.image.Palette
import com.zentetor.thermalsdk.image.PaletteManager
import com.zentetor.thermalsdk.image.RotationAngle
import com.zentetor.thermalsdk.image.TemperatureUnit
import com.zentetor.thermalsdk.image.ThermalValue
import com.zentetor.thermalsdk.image.fusion.FusionMode
import com.zentetor.thermalsdk.live.CommunicationInterface
import com.zentetor.thermalsdk.live.ConnectParameters
import com.zentetor.thermalsdk.live.Identity
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory
import com.zentetor.thermalsdk.live.streaming.ThermalStreamer
import com.zentetor.thermalsdk.utils.Pair

import java.io.File
import java.io.IOException
import java.util.Calendar
import java.util.LinkedList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Model(private val context: Context, val onUiUpdated: OnUiUpdated, private val mHandler: Handler) {
    private val sensorManager: SensorManager
    private var rotationSensor: Sensor? = null;
    private val sensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            if (event != null) {
                if (event.sensor.type == Sensor.TYPE_ROTATION_VECTOR) {
                    val rotationMatrix = FloatArray(9)
                    SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)

                    val orientationAngles = FloatArray(3)
                    SensorManager.getOrientation(rotationMatrix, orientationAngles)

                    val pitch: Double = Math.toDegrees(orientationAngles[1].toDouble())
                    val roll: Double = Math.toDegrees(orientationAngles[2].toDouble())

                    // Turning is only tracked while pitch stays within ±45°. A roll past +45°
                    // gives angleState 1 and past −45° gives 2. Anything else, including a steep
                    // pitch, resets it to 0.
                    if (Math.abs(pitch) < 45) {
                        if (roll > 45) {
                            angleState = 1
                        } else if (roll < -45) {
                            angleState = 2
                        } else {
                            angleState = 0
                        }
                    }
                    else {
                        angleState = 0
                    }
                }

            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        sensorManager.registerListener(sensorEventListener, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    internal fun unregisterSensor() {
        sensorManager.unregisterListener(sensorEventListener)
    }

    companion object {
        /**
         * These values are Handler message codes. SNAPSHOT and STREAMING share the numbers 0 and 1
         * but belong to the separate status field.
         */
        const val SCAN_FAILED = 0
        const val SCAN_SUCCESS = 1
        const val CONNECT_FAILED = 2
        const val CONNECT_SUCCESS = 3
        const val RECONNECT = 4

        const val SNAPSHOT = 0
        const val STREAMING = 1
    }

    private val TAG = javaClass.simpleName

    /**
     * Contains identities of all discovered FLIR cameras
     */
    private val foundIdentities = LinkedList<Identity>()

    /**
     * Stream and show MSX and visual images in STREAMING mode otherwise show MSX image and take a picture in SNAPSHOT mode
     */
    var status = STREAMING

    /**
     * Thermal image streamer
     */
    lateinit var streamer: ThermalStreamer
    private val updateLock = Any()

    var isothermsNeedSetup: Boolean = true
    var enableBlendingMode: Boolean = true
    var blendingValue: Int = 50
    val palette: Palette = PaletteManager.getDefaultPalettes()[0]

    var mostRecentBitmap: Bitmap? = null
    var angleState: Int = 0

    interface OnUiUpdated {
        /**
         * @param text is a one-line text showing status of scanning
         */
        fun onDiscoveryStatusUpdated(text: String?)

        /**
         * @param text is a one-line text showing status of connection and streaming
         */
        fun onStatusUpdated(text: String?)

        fun onFrameUpdated()

        /**
         * A camera was discovered, make sure cameras has all been granted all necessary permissions
         */
        fun ensurePermissions(identity: Identity?)

        fun showMessage(message: String?)

        fun sendIntent(uri: Uri)
    }

    /**
     * Start camera discovery
     */
    fun startDiscovering() {
        // The scan covers only EMULATOR and INTEGRATED, so the USB priority in getIdentity never
        // applies to identities found here.
        DiscoveryFactory.getInstance().scan(object : DiscoveryEventListener {
            override fun onCameraFound(discoveredCamera: DiscoveredCamera) {
                Log.w(TAG, "Found device: " + discoveredCamera.identity.deviceId)
                // The same camera may be reported again, and every report posts another
                // SCAN_SUCCESS.
                foundIdentities.add(discoveredCamera.identity)
                mHandler.sendEmptyMessage(SCAN_SUCCESS)
            }

            override fun onDiscoveryError(communicationInterface: CommunicationInterface, error: ErrorCode) {
                Log.e(TAG, "Discover camera error: " + error)
                mHandler.sendEmptyMessage(SCAN_FAILED)
            }
        }, CommunicationInterface.EMULATOR, CommunicationInterface.INTEGRATED)

        onUiUpdated.onDiscoveryStatusUpdated("discovering")
    }


    /**
     * Stop camera discovery
     */
    fun stopDiscovering() {
        // Stop discovery
        DiscoveryFactory.getInstance().stop(CommunicationInterface.EMULATOR, CommunicationInterface.INTEGRATED)

        onUiUpdated.onDiscoveryStatusUpdated("not discovering")
    }

    /**
     * Connect to a camera, a camera must already be discovered
     */
    fun connect() {
        val identity = getIdentity()
        if (identity == null) {
            showMessage("No cameras discovered")

            mHandler.sendEmptyMessage(CONNECT_FAILED)
            return
        }

        // request permissions if necessary
        onUiUpdated.ensurePermissions(identity)
        // An already connected camera reports success at once. The NUC and the gain-range
        // subscription below are then skipped.
        if(ThermalCameraController.getCamera()!!.isConnected) {
            Log.i("QQQ", "camera isConnected")
            mHandler.sendEmptyMessage(CONNECT_SUCCESS)
            return
        }
        try {
            ThermalCameraController.getCamera()!!.connect(identity, { status ->
                onUiUpdated.onStatusUpdated("" + status.toString())
            }, ConnectParameters())
        }
        catch(e:IOException){
            showMessage("Camera failed to connect")
            Log.e(TAG, "Failed to connect", e)
            mHandler.sendEmptyMessage(CONNECT_FAILED)
            return
        }

        // Make sure camera do Non-Uniformity Update
        val remoteControl = ThermalCameraController.getCamera()!!.remoteControl!!
        val calibration = remoteControl.calibration!!
        // The non-uniformity correction runs on every fresh connection, before success is
        // reported.
        calibration.nuc()

        // Report gain mode changes
        val temperatureRange = remoteControl.temperatureRange!!
        // Every gain range change marks the isotherms for setup again.
        temperatureRange.selectedIndex().subscribe { index ->
            val selectedRange = temperatureRange.ranges().sync[index]
            val tempRangeString = "${selectedRange.first} to ${selectedRange.second}"
            onUiUpdated.onStatusUpdated("Gain mode changed: $tempRangeString")
            isothermsNeedSetup = true
        }
        mHandler.sendEmptyMessage(CONNECT_SUCCESS)
    }

    /**
     * Disconnect to a camera
     */
    fun disconnect() {
        // Taking updateLock means disconnecting cannot interleave with startStreaming or
        // stopStreaming. The stream is stopped before the camera disconnects.
        synchronized(updateLock) {
            if (ThermalCameraController.getCamera()!!.isConnected) {
                if(!ThermalCameraController.getCamera()!!.streams.isEmpty()) {
                    val stream = ThermalCameraController.getCamera()!!.streams[0]
                    if (stream.isStreaming) {
                        stream.stop()
                    }
                }
                ThermalCameraController.getCamera()!!.disconnect()
            }
        }
    }

    /**
     * Prepare and start thermal image streamer
     */
    @Synchronized
    fun startStreaming() {
        // Each call replaces streamer. The frame callback always reads the field, so it uses
        // whichever streamer was assigned last.
        synchronized(updateLock) {
            if (ThermalCameraController.getCamera()!!.isConnected) {
                // Get the first stream that is a thermal one and stop looking
                val stream = ThermalCameraController.getCamera()!!.streams.firstOrNull { it.isThermal }
                stream?.let {
                    streamer = ThermalStreamer(it)
                    if (!it.isStreaming) {
                        it.start({ // Ready to call data from streamer
                            // A failed update drops only this frame. Streaming continues with the
                            // next callback.
                            try {
                                streamer.update() // Must be called before getting the image from the streamer
                            } catch (e: ErrorCodeException) {
                                // An expected error may occur when the flir device stops streaming for example:
                                // 1. Disconnect a USB connected camera.
                                // 2. Pause/Stop Stream
                                // 3. The stream is already updated to next image before calling withThermalImage
                                return@start
                            } catch (e: NullPointerException) {
                                return@start
                            }

                            // Each frame is processed on a new coroutine. Frames can therefore
                            // overlap and finish out of order, and mostRecentBitmap holds
                            // whichever finished last.
                            CoroutineScope(Dispatchers.Default).launch {
                                streamer.image?.let { image ->
                                    streamer.withThermalImage {
                                        it.palette = palette
                                        if (enableBlendingMode)
                                        {
                                            it.fusion?.setFusionMode(FusionMode.BLENDING)
                                            // blendingValue is a percentage: 50 gives a blend
                                            // factor of 0.5.
                                            it.fusion?.setBlending(blendingValue.toDouble() / 100.0, ColorMode.COLOR)
                                        }
                                        else
                                            it.fusion?.setFusionMode(FusionMode.MSX)
                                        // These fixed measurement parameters apply to every frame,
                                        // including saved snapshots.
                                        it.imageParameters.emissivity = 0.95
                                        it.imageParameters.distance = 3.0
                                        it.imageParameters.atmosphericTemperature =
                                                ThermalValue(20.0, TemperatureUnit.CELSIUS)
                                        it.imageParameters.transmission = 0.99
                                        it.imageParameters.externalOpticsTemperature =
                                                ThermalValue(21.2, TemperatureUnit.CELSIUS)
                                        it.imageParameters.externalOpticsTransmission = 0.82
                                        it.imageParameters.reflectedTemperature =
                                                ThermalValue(25.0, TemperatureUnit.CELSIUS)
                                        it.imageParameters.relativeHumidity = 50.toDouble()

                                        // Status flips back to STREAMING before the file is
                                        // written, so one SNAPSHOT request saves exactly one
                                        // frame.
                                        if (status == SNAPSHOT) {
                                            status = STREAMING
                                            // Stopping sensor updates here keeps angleState fixed
                                            // for the rotation below and for the label drawn on
                                            // this frame.
                                            unregisterSensor()
                                            // Snapshots are always saved in MSX, whatever the
                                            // blending setting.
                                            it.fusion?.setFusionMode(FusionMode.MSX)

                                            // angleState 1 rotates the saved image by 90° and 2
                                            // rotates it by 270°. State 0 saves it unrotated.
                                            when (angleState) {
                                                1 -> {
                                                    it.rotate(RotationAngle.ROTATION_ANGLE_90_DEGREES)
                                                }
                                                2 -> {
                                                    it.rotate(RotationAngle.ROTATION_ANGLE_270_DEGREES)
                                                }
                                            }
                                            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Flir")
                                            file.mkdirs()
                                            val now = Calendar.getInstance()
                                            // Calendar.MONTH starts at zero, so 1 is added. Fields
                                            // are not zero-padded, and two snapshots within the
                                            // same second get the same name.
                                            val filename = "DistriBox" + now.get(Calendar.YEAR) + "_" + (now.get(Calendar.MONTH) + 1) + "_" + now.get(
                                                Calendar.DAY_OF_MONTH
                                            ) + "_" + now.get(Calendar.HOUR_OF_DAY) + "_" + now.get(Calendar.MINUTE) + "_" + now.get(Calendar.SECOND) + ".jpg"
                                            val file1 = File(file, filename)
                                            it.saveAs(file1.absolutePath)
                                            onUiUpdated.sendIntent(Uri.fromFile(file1))
                                        }

                                        var maxTemp = it.statistics.max.asCelsius().value
                                        // Hot-spot coordinates are scaled by 2.25 before drawing
                                        // on the streamer bitmap, and fractions are truncated. A
                                        // hot spot at (100, 41) is marked at (225, 92).
                                        var maxTempPnt = Point( (it.statistics.hotSpot.x * 2.25).toInt(), (it.statistics.hotSpot.y * 2.25).toInt())
                                        var bitMap = BitmapAndroid.createBitmap(streamer.image).bitMap
                                        mostRecentBitmap = drawMaxTempPointAndLabel(bitMap, maxTempPnt, maxTemp)
                                        onUiUpdated.onFrameUpdated()
                                    }

                                }
                            }
                        }, {
                            // Remote error
                            Log.i("QQQ", "OnRemoteError")
                        })
                    }
                }
            }
        }
    }


    internal fun drawMaxTempPointAndLabel(bitmap: Bitmap, maxTempPnt: Point, maxTemp: Double): Bitmap {

        // Set up paint for drawing circle
        val circlePaint = Paint()
        circlePaint.color = Color.RED
        circlePaint.style = Paint.Style.FILL
        circlePaint.strokeWidth = 10f

        // Set up paint for drawing text
        val textPaint = Paint()
        textPaint.color = Color.WHITE
        textPaint.textSize = 40f

        // Draw directly onto the given bitmap
        val canvas = Canvas(bitmap)

        // Draw max temp point
        val radius = 15f
        canvas.drawCircle(maxTempPnt.x.toFloat(), maxTempPnt.y.toFloat(), radius, circlePaint)

        if(angleState == 1 || angleState == 2) {
            // The label is turned about the hot spot against the device roll: −90° for state 1 and
            // +90° for state 2.
            var angle = if(angleState == 1) {
                -90f
            } else {
                90f
            }

            canvas.save()
            canvas.rotate(angle, maxTempPnt.x.toFloat(), maxTempPnt.y.toFloat())
        }

        // Draw the temperature label
        val labelX = maxTempPnt.x + radius.toInt() + 5
        val labelY = maxTempPnt.y
        // String.format uses the default locale, so the decimal separator may be a comma. For
        // example, 36.456 becomes "36.46".
        val formattedTemp = String.format("%.2f", maxTemp)
        val label = "$formattedTemp°C"

        canvas.drawText(label, labelX.toFloat(), labelY.toFloat(), textPaint)

        // Return the annotated bitmap
        return bitmap
    }
    fun stopStreaming() {
        synchronized(updateLock) {
            Log.i("QQQ", "stopStreaming")
            if (ThermalCameraController.getCamera()!!.isConnected) {
                // The first stream is stopped, which is not necessarily the thermal stream that
                // startStreaming started.
                val stream = ThermalCameraController.getCamera()!!.streams[0]
                if (stream.isStreaming) {
                    stream.stop()
                }
            } else {
                showMessage("Cannot stop streaming if not connected")
            }
        }
    }

    /**
     * Get the available identity with highest priority
     * @return the identity with highest priority
     */
    private fun getIdentity(): Identity? {
        // Returns null when nothing has been discovered. sortedByDescending is stable, so among
        // equal priorities the first camera found wins.
        return foundIdentities
                .map {
                    /* Assign priorities to list elements in order to sort them */
                    Pair(when(it.communicationInterface) {
                        CommunicationInterface.INTEGRATED -> 10 /* Give built in cameras the highest priority */
                        CommunicationInterface.USB -> 9 /* USB connections have 2nd highest priority*/
                        CommunicationInterface.EMULATOR -> 0 /* Emulators are useful for emulator only so make its priority super low */
                        else -> 1
                    }, it)
                }
                .sortedByDescending {
                    it.first /* Sort by priority */
                }
                .map { it.second }
                .firstOrNull()
    }

    private fun showMessage(message: String) {
        Log.i(TAG, message)
        onUiUpdated.showMessage(message)
    }
}
