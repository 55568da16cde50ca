/*
 * Calls ApiService the way the screens do, against the server that StandInServer.start brings up,
 * and signs in before each test so every test holds its own hotbee token. Every ApiService call
 * goes through `call`, which blocks on the suspend function and then drains the main looper. That
 * way the toasts and activity starts ApiService launched on `main` have already happened when the
 * assertions read them. The tests cover the version check, a day's projects and their detail, and
 * an upload read back through the counts and the detail. They also cover three failure paths: a
 * stale token, a stale stored token and a refused connection.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.navigation.NavHostController
import androidx.test.core.app.ApplicationProvider
import com.alletor.hotbee.LoginActivity
import com.alletor.hotbee.R
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

// Against the stand-in backend (stubs/test/standin, data.json), as the screens call ApiService.
@RunWith(RobolectricTestRunner::class)
class ApiServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A bare NavHostController on the app context, passed to every call that takes one.
     */
    private val nav = NavHostController(context)
    /**
     * Under Robolectric, work posted to Dispatchers.Main waits in the main looper until it is
     * idled, which is why `call` idles it.
     */
    private val main = CoroutineScope(Dispatchers.Main)
    private lateinit var hotbee: String

    // Runs a call, then the notices it launched on the main thread.
    private fun <T> call(block: suspend () -> T): T = runBlocking { block() }.also { shadowOf(Looper.getMainLooper()).idle() }

    @Before
    fun signIn() {
        StandInServer.start()
        // Both `!!` fail the test at once if login returns null or the response carries no token.
        hotbee = call { ApiService.login("inspector@example.com", "hotbee", context, main) }!!.hotbee_token!!
    }

    @Test
    fun versionCheck() {
        assertEquals("20260727001", call { ApiService.checkVersion(context, main) }!!.latest_version)
    }

    @Test
    fun daysProjectsAndProjectDetail() {
        // single() below throws unless the day holds exactly one entry with exactly one project.
        val day = call { ApiService.getDailyProject(hotbee, "f", "2026-05-04", context, main, nav) }!!
        val project = day.data.single().projects.single()
        assertEquals("饋線巡檢 A", project.project_name)
        val detail = call { ApiService.getProjectDetail(project.project_id, hotbee, "f", context, main, nav) }!!
        val section = detail.data.sections!!.single()
        // Only the first two box names are compared, so any boxes after them do not affect this
        // test.
        assertEquals(listOf("F-001", "F-002"), section.sectionBoxes.take(2).map { it.boxName })
        assertTrue(call { ApiService.getAllDate(hotbee, "s", context, main, nav) }!!.data.any { it.start_date == "2025-03-01" })
    }

    @Test
    fun mainThenPartUploadShowInCountsAndDetail() {
        // The counts are read first so the test checks the change, not absolute numbers that
        // earlier uploads to the same server may have moved.
        val before = call { ApiService.getResultCount(hotbee, context, main, nav) }!!.data
        val photo = File.createTempFile("DistriBox", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, 1, 2, 3, -1, -39)) }
        val uploaded = call {
            // A main photo for box 1000 in project 10; the progress callback does nothing.
            ApiService.newUploadProjDistriBoxMainPhoto(main, nav, hotbee, context, 10, 1000, photo, 0, "ok", "2026-05-04", 100, "F-001", 1) { _, _ -> }
        }!!
        val after = call { ApiService.getResultCount(hotbee, context, main, nav) }!!.data
        // Pending and first must each rise by exactly one; the other counts are not checked.
        assertEquals(before.pending + 1, after.pending)
        assertEquals(before.first + 1, after.first)
        val resultBoxId = uploaded.data.resultBoxId
        // The part upload is keyed by the result id from the main upload, not by the box id.
        assertTrue(call {
            ApiService.newUploadProjDistriBoxPartPhoto(main, nav, hotbee, context, resultBoxId, photo, 52.5, -1, -1, 1, "", null) { _, _ -> }
        }!!.success)

        val box = call { ApiService.getProjectDetail(10, hotbee, "f", context, main, nav) }!!
            .data.sections!!.single().sectionBoxes.single { it.boxId == 1000 }
        assertTrue(box.boxState)
        assertEquals(resultBoxId, box.irResultBoxId)
        val partial = box.partials!!.single()
        assertEquals("左側", partial.partialName)
        // the partial image as the app downloads it
        assertArrayEquals(photo.readBytes(), URL("https://portal.example/sets/cm/efw" + partial.firstPartialImagePath).readBytes())
    }

    @Test
    fun unknownTokenExpiresTheSession() {
        // An unknown token makes the call return null instead of throwing.
        assertNull(call { ApiService.getDailyProject("stale", "f", "2026-05-04", context, main, nav) })
        assertEquals("狀態過期，請重新登入！", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity is null if nothing was started, and then `component!!` fails the
        // test.
        val next = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The flags are compared whole, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
    }

    @Test
    fun countWithUnknownTokenDropsTheStoredToken() {
        // Opens the preferences by file name and key directly, so these strings must match the
        // ones the app writes.
        val prefs = context.getSharedPreferences("app shared preferences", Context.MODE_PRIVATE)
        prefs.edit().putString("hotbee token", "stale").commit()
        assertNull(call { ApiService.getResultCount("stale", context, main, nav) })
        assertFalse(prefs.contains("hotbee token"))
    }

    @Test
    fun refusedConnectionShowsNetworkUnavailable() {
        // With the server stopped, the connection is refused; the finally block restarts it even
        // when an assertion fails.
        StandInServer.stop()
        try {
            assertNull(call { ApiService.checkVersion(context, main) })
            assertEquals(context.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast())
        } finally {
            StandInServer.start()
        }
    }
}
