package com.alletor.hotbee

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.alletor.hotbee.data.AppSharedPreferences
import com.alletor.hotbee.thermalcamera.ThermalCameraController
import com.zentetor.shadows.ThermalSdkReset
import com.zentetor.thermalsdk.live.CommunicationInterface
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandInDevice
import standin.StandInServer

// MainActivity as the sign-in opens it: camera discovery and connection, the idle dialog, logout.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private lateinit var main: ActivityController<Activity>

    @After
    fun close() {
        if (!main.get().isDestroyed) main.pause().stop().destroy()
        // Runs what the test left queued for Compose's main dispatcher: Robolectric drops the main looper's queue
        // between tests, and a dispatch dropped there stalls that dispatcher for every later test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun signIn() {
        ThermalSdkReset.resetAll()
        MainActivity.showDialog.value = false
        MainActivity.takephotostate.value = false
        StandInServer.start()
        val redirect = StandInDevice.browse("https://login.example/sets/cm/oauth-redirect.html?app=efw")
        StandInDevice.launch(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))
        main = StandInDevice.launch(shadowOf(app).nextStartedActivity)
        compose.waitUntil(10_000) { MainActivity.takephotostate.value }
    }

    @Test
    fun findsAndConnectsTheCameraAndEnablesPhotoTaking() {
        val camera = ThermalCameraController.getCamera()!!
        assertEquals(true, camera.isConnected)
        assertEquals(CommunicationInterface.INTEGRATED, camera.identity.communicationInterface)
    }

    @Test
    fun destroyingClosesTheCamera() {
        val camera = ThermalCameraController.getCamera()!!
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(camera.isConnected)
        assertNull(ThermalCameraController.getCamera())
    }

    @Test
    fun idleTimeoutShowsTheDialogWhoseButtonRediscovers() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertNull(ThermalCameraController.getCamera())
        assertFalse(MainActivity.takephotostate.value)
        compose.onNodeWithText("閒置過久，是否繼續使用？").assertExists()

        compose.onNodeWithText("繼續使用").performClick()
        compose.waitUntil(10_000) { MainActivity.takephotostate.value }
        assertEquals(true, ThermalCameraController.getCamera()!!.isConnected)
        assertFalse(MainActivity.showDialog.value)
    }

    @Test
    fun logoutClearsTokensAndReturnsToLogin() {
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).onFirst()
            .performClick() // the top bar's menu icon opens the drawer (the home tiles are clickable too)
        compose.onNodeWithText("登出").performClick()
        compose.waitForIdle()
        shadowOf(app).clearNextStartedActivities()
        compose.mainClock.autoAdvance = false // the progress dialog's spinner never stops
        compose.onNodeWithText("確定").performClick()
        compose.waitUntil(10_000) { // the logout calls resume on the main looper
            shadowOf(Looper.getMainLooper()).idle()
            AppSharedPreferences.getInstance()!!.hotBeeToken == ""
        }

        assertEquals("", AppSharedPreferences.getInstance()!!.loginToken)
        assertEquals("https://portal.example/sets/auth/exit", shadowOf(app).nextStartedActivity.dataString)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
