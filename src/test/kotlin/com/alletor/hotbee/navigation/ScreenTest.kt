package com.alletor.hotbee.navigation

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.data.AppDatabase
import com.alletor.hotbee.thermalcamera.TakePhotoActivity
import com.zentetor.shadows.ThermalSdkReset
import com.zentetor.thermalsdk.live.EmulatedCameras
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import standin.StandInDevice
import standin.StandInServer

// The jobs from the program's start, with the stand-in camera and server. The screens are driven through their
// semantics: Compose's test rule would run the app's coroutines unconfined, off the main thread.
abstract class ScreenTest {
    @get:Rule
    val tmp = TemporaryFolder()

    protected val app = ApplicationProvider.getApplicationContext<Application>()
    protected val roots = mutableListOf<ViewRootForTest>()
    protected lateinit var controller: ActivityController<Activity>
    protected lateinit var main: MainActivity

    /** Signs in through the sign-in page, with the stand-in camera showing this scene (°C by cell), and waits for it. */
    protected fun signIn(scene: Array<DoubleArray>) {
        ThermalSdkReset.resetAll()
        val csv = tmp.newFile("scene.csv").apply { writeText(scene.joinToString("\n") { it.joinToString(",") }) }
        System.setProperty(EmulatedCameras.SCENE_PROPERTY, csv.path)
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        // The app's clock runs only as pump() advances it: by default each frame Robolectric schedules advances
        // it, so a spinner shown while the app waits for background work would run it past the idle timeout.
        ShadowChoreographer.setPaused(true)
        MainActivity.showDialog.value = false // a static: an earlier test may have left the idle dialog up
        MainActivity.takephotostate.value = false
        StandInServer.start()
        StandInServer.reset() // nothing uploaded yet, whatever ran before
        val redirect = StandInDevice.browse("https://login.example/sets/cm/oauth-redirect.html?app=efw")
        StandInDevice.launch(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))
        controller = StandInDevice.launch(shadowOf(app).nextStartedActivity)
        main = controller.get() as MainActivity
        await("camera") { MainActivity.takephotostate.value }
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        StandInServer.reset()
        ViewRootForTest.onViewCreatedCallback = null
        ThermalSdkReset.resetAll()
        System.clearProperty(EmulatedCameras.SCENE_PROPERTY)
        AppDatabase.getInstance(app).close()
        AppDatabase::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    // Runs the main looper (frames and layout included) while the app's background work goes on.
    protected fun pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        roots.filter { it.view.isAttachedToWindow }.forEach { it.measureAndLayoutForTest() }
        Thread.sleep(20)
    }

    protected fun await(what: String, condition: () -> Boolean) {
        repeat(600) { if (condition()) return else pump() }
        throw AssertionError("not reached: $what; on screen: " + nodes().map { it.text() }.filter { it.isNotEmpty() })
    }

    protected fun nodes(): List<SemanticsNode> =
        roots.filter { it.view.isAttachedToWindow }.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    protected fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString() +
        (config.getOrNull(SemanticsProperties.EditableText) ?: "")

    // last: the one in the dialog or menu opened last
    protected fun node(text: String, clickable: Boolean = false, last: Boolean = false): SemanticsNode {
        val match = { n: SemanticsNode -> n.text().contains(text) && (!clickable || SemanticsActions.OnClick in n.config) }
        var found = emptyList<SemanticsNode>()
        await(text) { nodes().filter(match).also { found = it }.isNotEmpty() }
        found = settled().filter(match).ifEmpty { found }
        return if (last) found.last() else found.first()
    }

    // The nodes once a transition or animation has ended (no frame pending), or after two seconds of one.
    protected fun settled(): List<SemanticsNode> {
        repeat(40) { if (ShadowChoreographer.getNextVsyncTimeNanos() > SystemClock.uptimeMillis() * 1_000_000) pump() }
        return nodes()
    }

    protected fun node(id: Int) = node(app.getString(id))

    // A finger's tap passes MainActivity.dispatchTouchEvent, which restarts the idle timer; a semantics action does not.
    protected fun SemanticsNode.click() {
        main.resetIdleTimer()
        config[SemanticsActions.OnClick].action!!()
        pump()
    }

    protected fun click(id: Int, last: Boolean = false) = node(app.getString(id), clickable = true, last = last).click()

    protected fun gone(id: Int) = await("${app.getString(id)} gone") { nodes().none { it.text().contains(app.getString(id)) } }

    // a screen's top-bar buttons, left to right (the photo list's: back, upload, gallery)
    protected fun topBarButton(index: Int) = settled().filter {
        SemanticsProperties.Role in it.config && it.boundsInRoot.top > 60 && it.boundsInRoot.bottom < 130
    }.sortedBy { it.boundsInRoot.left }[index]

    protected fun query(sql: String): List<List<String?>> =
        AppDatabase.getInstance(app).openHelper.readableDatabase.query(sql).use { c ->
            generateSequence { if (c.moveToNext()) List(c.columnCount) { c.getString(it) } else null }.toList()
        }

    /** The camera screen the app asked for: its stream shows, its shutter (a volume key) saves a snapshot; its result. */
    protected fun snapshot(request: Intent): Intent {
        val camera = Robolectric.buildActivity(TakePhotoActivity::class.java, request).setup()
        await("stream") { camera.get().image.drawable != null }
        camera.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        await("snapshot") { camera.get().isFinishing }
        camera.pause().stop().destroy()
        controller.resume()
        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).resultCode)
        return shadowOf(camera.get()).resultIntent
    }
}
