/*
 * Drives the thermal SDK in-process under Robolectric: init, discovery of the integrated camera,
 * connecting to it, streaming one frame into a snapshot, and reading snapshots back as radiometric
 * images. Each test starts and ends with ThermalSdkReset.resetAll and a cleared scene property, so
 * SDK state and a scene path do not carry over between tests. takeSnapshot runs init, scan,
 * connect, stream start, one awaited frame, streamer.update and saveAs, in that order. A scene
 * test writes a CSV grid and points EmulatedCameras.SCENE_PROPERTY at it before the snapshot;
 * without it, the built-in scene is used. Snapshots are read back from a stream, a byte array and
 * a path.
 */
package com.alletor.hotbee.thermalsdk

import com.zentetor.shadows.ThermalSdkReset
import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid
import com.zentetor.thermalsdk.androidsdk.image.BitmapAndroid
import com.zentetor.thermalsdk.image.ImageFactory
import com.zentetor.thermalsdk.image.Rectangle
import com.zentetor.thermalsdk.image.TemperatureUnit
import com.zentetor.thermalsdk.image.ThermalImageFile
import com.zentetor.thermalsdk.live.Camera
import com.zentetor.thermalsdk.live.CommunicationInterface
import com.zentetor.thermalsdk.live.ConnectParameters
import com.zentetor.thermalsdk.live.EmulatedCameras
import com.zentetor.thermalsdk.live.discovery.DiscoveredCamera
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory
import com.zentetor.thermalsdk.live.streaming.ThermalStreamer
import com.zentetor.thermalsdk.log.ThermalLog
import com.zentetor.thermalsdk.ErrorCode
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** The thermal SDK compiled with its stand-ins: init, discovery, the stand-in camera, snapshots read back. */
@RunWith(RobolectricTestRunner::class)
class ThermalSdkStandInTest {
    /**
     * A fresh directory per test, deleted after it, holding the scene CSV and the snapshots.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Fetched on each access rather than captured when the test instance is built.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        ThermalSdkReset.resetAll()
        System.clearProperty(EmulatedCameras.SCENE_PROPERTY)
    }

    /**
     * Resetting again after the test keeps SDK state and the scene property from reaching later
     * tests in the same JVM.
     */
    @After
    fun tearDown() = reset()

    @Test
    fun initTwiceWithTheSameLevelSucceeds() {
        ThermalSdkAndroid.init(context, ThermalLog.LogLevel.DEBUG)
        // A second init with the same level succeeds and leaves the level at DEBUG.
        ThermalSdkAndroid.init(context, ThermalLog.LogLevel.DEBUG)
        assertEquals(ThermalLog.LogLevel.DEBUG, ThermalLog.getLogLevel())
        // the SDK's own rule: a different level after init is refused
        assertThrows(IllegalStateException::class.java) { ThermalSdkAndroid.init(context, ThermalLog.LogLevel.NONE) }
    }

    @Test
    fun scanFindsTheBuiltInCameraAndConnectConnectsIt() {
        ThermalSdkAndroid.init(context, ThermalLog.LogLevel.DEBUG)
        // Two interfaces are scanned, and exactly one camera must come back, on the integrated
        // one.
        val found = scan(CommunicationInterface.FLIR_ONE_WIRELESS, CommunicationInterface.INTEGRATED)

        assertEquals(1, found.size)
        val identity = found[0].identity
        assertEquals(CommunicationInterface.INTEGRATED, identity.communicationInterface)
        assertNull(found[0].cameraDetails)

        val camera = Camera()
        // An empty listener and default parameters are enough to connect.
        camera.connect(identity, { }, ConnectParameters())
        assertTrue(camera.isConnected)
        // single() also requires that the camera exposes exactly one stream.
        assertTrue(camera.streams.single().isThermal)
        camera.close()
        assertFalse(camera.isConnected)
    }

    @Test
    fun snapshotOfASceneReadsBackWithTheSceneTemperatures() {
        // Four rows of six columns; the largest value, 71.25, is in row 1, column 4, so the hot
        // spot is x = 4, y = 1 (x counts columns).
        val scene = arrayOf(
            doubleArrayOf(21.0, 21.5, 22.0, 22.5, 23.0, 23.5),
            doubleArrayOf(24.0, 30.25, 36.5, 55.0, 71.25, 40.0),
            doubleArrayOf(20.0, 19.5, 25.0, 26.75, 27.0, 28.0),
            doubleArrayOf(18.0, 18.5, 19.0, 19.5, 20.5, 21.0),
        )
        val csv = tmp.newFile("scene.csv")
        // One CSV line per row, values joined by commas.
        csv.writeText(scene.joinToString("\n") { row -> row.joinToString(",") })
        System.setProperty(EmulatedCameras.SCENE_PROPERTY, csv.absolutePath)

        val snapshot = File(tmp.root, "snapshot.jpg")
        takeSnapshot(snapshot)

        val image = ImageFactory.createImage(snapshot.inputStream()) as ThermalImageFile
        image.setTemperatureUnit(TemperatureUnit.CELSIUS)
        assertEquals(6, image.width)
        assertEquals(4, image.height)
        // getValues over the whole frame returns the values row by row, which matches the rows
        // flattened in order.
        assertArrayEquals(scene.flatMap { it.asList() }.toDoubleArray(), image.getValues(Rectangle(0, 0, 6, 4)), 1e-9)
        assertEquals(71.25, image.statistics.max.asCelsius().value, 1e-9)
        assertEquals(4, image.statistics.hotSpot.x)
        assertEquals(1, image.statistics.hotSpot.y)
        // the picture is the palette-rendered frame (2.25 times the grid, like the device's)
        val bitmap = BitmapAndroid.createBitmap(image.image).bitMap
        // 6 × 2.25 = 13.5 comes out as a width of 14, and 4 × 2.25 = 9 gives the height.
        assertEquals(14, bitmap.width)
        assertEquals(9, bitmap.height)

        // a copy of the file (only its bytes) stays readable
        val copy = ImageFactory.createImage(snapshot.readBytes()) as ThermalImageFile
        copy.setTemperatureUnit(TemperatureUnit.CELSIUS)
        // Rectangle(2, 1, 1, 1) selects column 2 of row 1, which is 36.5 in the scene above.
        assertEquals(36.5, copy.getValues(Rectangle(2, 1, 1, 1)).single(), 1e-9)
    }

    @Test
    fun withoutASceneTheBuiltInOneHasOneHotSpot() {
        val snapshot = File(tmp.root, "builtin.jpg")
        // reset cleared the scene property, so this snapshot uses the built-in scene.
        takeSnapshot(snapshot)

        val image = ImageFactory.createImage(snapshot.absolutePath) as ThermalImageFile
        assertEquals(160, image.width)
        assertEquals(120, image.height)
        assertEquals(68.5, image.statistics.max.asCelsius().value, 1e-9)
        assertEquals(100, image.statistics.hotSpot.x)
        assertEquals(41, image.statistics.hotSpot.y)
    }

    @Test
    fun aFileThatIsNotRadiometricIsRefused() {
        ThermalSdkAndroid.init(context, ThermalLog.LogLevel.DEBUG)
        val plain = BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB)
        // An ordinary JPEG written by ImageIO, with no thermal data in it.
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(plain, "jpg", it) }.toByteArray()

        val e = assertThrows(IOException::class.java) { ImageFactory.createImage(ByteArrayInputStream(jpeg)) }
        assertEquals("Provided data does not contain Thermal Image", e.message)
        // Bytes that are not an image at all are refused with an IOException too; only the first
        // message is checked.
        assertThrows(IOException::class.java) { ImageFactory.createImage("not an image".toByteArray()) }
    }

    private fun scan(vararg interfaces: CommunicationInterface): List<DiscoveredCamera> {
        val found = mutableListOf<DiscoveredCamera>()
        // found only holds what the listener reported before stop, so the tests' size checks
        // depend on the scan reporting by then.
        DiscoveryFactory.getInstance().scan(object : DiscoveryEventListener {
            override fun onCameraFound(discoveredCamera: DiscoveredCamera) {
                found.add(discoveredCamera)
            }

            override fun onDiscoveryError(communicationInterface: CommunicationInterface, error: ErrorCode) {
                // Any discovery error fails the test by throwing from the listener.
                throw AssertionError("discovery error on $communicationInterface: $error")
            }
        }, *interfaces)
        DiscoveryFactory.getInstance().stop(*interfaces)
        return found
    }

    /** Scans, connects, streams until a frame arrives, and saves it as the app does (ThermalImage.saveAs). */
    private fun takeSnapshot(file: File) {
        ThermalSdkAndroid.init(context, ThermalLog.LogLevel.DEBUG)
        val camera = Camera()
        camera.connect(scan(CommunicationInterface.INTEGRATED).single().identity, { }, ConnectParameters())
        val stream = camera.streams.first { it.isThermal }
        val streamer = ThermalStreamer(stream)
        // Only the first frame matters; later countDown calls on a latch already at zero change
        // nothing.
        val frame = CountDownLatch(1)
        stream.start({ frame.countDown() }, { error -> throw AssertionError("stream error $error") })
        // await returns false after five seconds without a frame, and the test fails with "no
        // frame".
        assertTrue("no frame", frame.await(5, TimeUnit.SECONDS))
        // ThermalStreamer.update throws ErrorCodeException when its stream is not streaming, so it
        // has to run before stream.stop.
        streamer.update()
        streamer.withThermalImage { it.saveAs(file.absolutePath) }
        // The stream is stopped before the camera is closed.
        stream.stop()
        camera.close()
    }
}
