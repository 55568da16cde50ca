// Stand-in for the phone's part in the program's start: its browser, which shows the Custom Tabs the app opens (it
// fetches the page from the stand-in server and follows the redirects until one leaves the web: the app's deep link),
// and its activity manager, which starts the activity an intent resolves to (from the manifest) under Robolectric.
package standin

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

object StandInDevice {
    /** Opens [url] in the browser; returns the first redirect target that is not a web address. */
    fun browse(url: String): String {
        var next = url
        while (next.startsWith("https://") || next.startsWith("http://")) {
            val connection = URL(next).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            val code = connection.responseCode
            val location = connection.getHeaderField("Location")
            connection.disconnect()
            check(code in 300..399 && location != null) { "$next answered $code, no redirect" }
            next = if (location.startsWith("/")) URL(URL(next), location).toString() else location
        }
        return next
    }

    /** Starts the activity that [intent] resolves to and takes it to the resumed state. */
    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): ActivityController<Activity> {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val name = intent.component?.className
            ?: context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
    }
}
