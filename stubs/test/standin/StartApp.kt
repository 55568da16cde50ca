// Stand-in for the device the program runs on: the program's start (README, "Start"). Not a test: it asserts nothing,
// and its name keeps it out of `mvn test`. It starts the stand-in server, launches LoginActivity under Robolectric
// (the project's robolectric.properties: the stand-in camera), taps the sign-in button, plays the browser for the
// Custom Tab (the sign-in page on the stand-in redirects to the app's deep link, handed to OAuthRedirectActivity),
// lets MainActivity open and connect the camera, then writes target/start/screen.png and prints the texts on the
// screen (also written to target/start/screen.txt).
package standin

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.thermalcamera.ThermalCameraController
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        StandInServer.start()
        val login = Robolectric.buildActivity(com.alletor.hotbee.LoginActivity::class.java).setup()
        compose.onNodeWithText("GPKI登入").performClick()
        val tab = shadowOf(app).nextStartedActivity
        val redirect = StandInDevice.browse(tab.dataString!!)
        val log = mutableListOf("Sign-in page ${tab.dataString} redirected to ${redirect.substringBefore('?')}")
        StandInDevice.launch(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(redirect)))
        val mainIntent = shadowOf(app).nextStartedActivity
        login.pause().stop().destroy()
        val main = StandInDevice.launch(mainIntent)
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); MainActivity.takephotostate.value }
        compose.waitForIdle()
        log += "Camera ${ThermalCameraController.getCamera()?.identity} connected, photo taking enabled"

        val out = File("target/start").apply { mkdirs() }
        val view = main.get().window.decorView
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        File(out, "screen.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val screen = Rect(0f, 0f, view.width.toFloat(), view.height.toFloat())
        val texts = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { texts(it, screen) }
        log += "${main.get().javaClass.simpleName} on screen (${File(out, "screen.png").absolutePath}):"
        val report = (log + texts.map { "  $it" }).joinToString("\n")
        File(out, "screen.txt").writeText(report + "\n")
        println(report)
    }

    /** The texts of [node] and its children that lie on the screen (the closed drawer does not). */
    private fun texts(node: SemanticsNode, screen: Rect): List<String> =
        (if (node.boundsInWindow.overlaps(screen)) node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } else emptyList()) +
            node.children.flatMap { texts(it, screen) }
}
