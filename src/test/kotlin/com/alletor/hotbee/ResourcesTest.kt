package com.alletor.hotbee

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Switch
import androidx.test.core.app.ApplicationProvider
import com.alletor.hotbee.thermalcamera.SendSnapshotActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun handKeptIdsResolveInThePackagedTable() {
        assertEquals("確定", app.getString(R.string.ok))
        assertEquals("上傳失敗", app.getString(R.string.toast_fail_message))
        assertTrue(app.getDrawable(R.drawable.temp_on) is BitmapDrawable)
        assertEquals("hotbee_bg", app.resources.getResourceEntryName(R.drawable.hotbee_bg))
    }

    @Test
    fun snapshotLayoutThroughItsActivityReturnsTheUri() {
        val uri = Uri.parse("file:///snap.jpg")
        val intent = Intent(app, SendSnapshotActivity::class.java).putExtra("data", uri)
        val activity = Robolectric.buildActivity(SendSnapshotActivity::class.java, intent).setup().get()
        activity.findViewById<ImageView>(R.id.btn_send).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(uri, shadowOf(activity).resultIntent.getParcelableExtra<Uri>("data"))
    }

    // TakePhotoActivity needs the thermal camera Model: its layout is inflated under the manifest's theme for it.
    @Test
    fun takePhotoLayoutInflatesUnderItsActivityTheme() {
        val info = app.packageManager.getActivityInfo(ComponentName(app, "com.alletor.hotbee.thermalcamera.TakePhotoActivity"), 0)
        val view = LayoutInflater.from(ContextThemeWrapper(app, info.themeResource)).inflate(R.layout.activity_take_photo, null)
        assertTrue(view.findViewById<View>(R.id.camera_canvas) is ImageView)
        assertTrue(view.findViewById<View>(R.id.btn_take_photo) is Button)
        assertTrue(view.findViewById<View>(R.id.swt_blending) is Switch)
        assertEquals(100, view.findViewById<SeekBar>(R.id.seekbar_blending).max) // blendingValue is a percentage
    }
}
