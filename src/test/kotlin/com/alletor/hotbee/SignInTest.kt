package com.alletor.hotbee

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.alletor.hotbee.data.AppSharedPreferences
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInDevice
import standin.StandInServer

// Sign-in as the program starts it: LoginActivity's button, the stand-in sign-in page, the deep link.
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = StandInServer.start()

    // Runs what the test left queued for Compose's main dispatcher (see MainActivityTest.close).
    @After
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun goodPayloadStoresTokensAndOpensMainActivity() {
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        compose.onNodeWithText("GPKI登入").performClick()
        val redirect = StandInDevice.browse(shadowOf(app).nextStartedActivity.dataString!!)
        StandInDevice.launch(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))

        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val payload = JSONObject(Uri.parse(redirect).getQueryParameter("payload")!!)
        assertEquals(payload.getString("main_token"), AppSharedPreferences.getInstance()!!.loginToken)
        assertEquals(payload.getString("hotbee_token"), AppSharedPreferences.getInstance()!!.hotBeeToken)
    }

    @Test
    fun payloadWithoutHotBeeTokenClearsTokensAndReturnsToLogin() {
        val payload = Uri.encode("""{"main_token":"m1","hotbee_token":null}""")
        StandInDevice.launch(Intent(Intent.ACTION_VIEW, Uri.parse("hotbee://oauth?payload=$payload")))

        assertEquals("登入失敗，帳號權限不足，請重新登入！", ShadowToast.getTextOfLatestToast())
        assertEquals("https://sso.example/sets/auth/exit", shadowOf(app).nextStartedActivity.dataString)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("", AppSharedPreferences.getInstance()!!.loginToken)
        assertEquals("", AppSharedPreferences.getInstance()!!.hotBeeToken)
    }
}
