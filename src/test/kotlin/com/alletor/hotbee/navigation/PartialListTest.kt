/*
 * Drives the cabinet review screens through ScreenTest. Each test signs in with a scene holding
 * one 70 °C patch, opens box S-001 from the review list and reaches its list of two partials.
 * shootAndSave takes and saves a second-survey photo for one partial through the camera screen.
 * The tests then check rows of ir_partial_photo_table, the files they name, remark editing,
 * deleting, and uploads to StandInServer, whose received bytes are compared with the local files.
 */
package com.alletor.hotbee.navigation

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import com.alletor.hotbee.R
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

// The cabinet review jobs from the box list of the "s" day, with the stand-in camera and server.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp") // the partial list shows both partials
class PartialListTest : ScreenTest() {
    /**
     * Joins photo rows to their partial, so queries can read the partial's name and index. Each
     * query puts its column list in front of this.
     */
    private val photoRows = "FROM ir_partial_photo_table p JOIN ir_partial_table i ON p.partial_id = i.partial_id"

    @Before
    fun signInAndOpenThePartialList() {
        // 32×24 cells at 25 °C with a 70 °C patch whose cell (6, 4) is the hottest, 72.5 °C
        signIn(Array(24) { y -> DoubleArray(32) { x -> if (x == 6 && y == 4) 72.5 else if (x in 5..7 && y in 4..6) 70.0 else 25.0 } })
        click(R.string.distribution_box_review)
        click(R.string.choose_two_word)
        node("S-001")
        click(R.string.choose_box)
        node(R.string.partial_list)
    }

    /** Takes the second-survey photo of the partial at this index with the stand-in camera, closes the overheat dialog and saves it with OK. */
    private fun shootAndSave(index: Int) {
        val label = app.getString(R.string.take_partial_photo)
        // Waits until there are more than index camera labels, so the slot at this index exists.
        await("slot $index") { nodes().count { it.text() == label } > index }
        settled().filter { it.text() == label }[index].click()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        // MainActivity is paused under the camera screen; snapshot resumes it once the snapshot is
        // taken.
        controller.pause()
        // The camera screen's result goes to MainActivity as the answer to its request.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, snapshot(request))
        node(R.string.distri_box_photo_preview)
        assertTrue(node(R.string.overheat_region_num).text().endsWith(" 1\n")) // the one 70 °C patch
        click(R.string.ok, last = true)
        gone(R.string.overheat_region_num)
        click(R.string.ok)
        node(R.string.partial_list)
        // Each call adds one row, so calls must run in index order from 0: index 0 expects 1 row
        // and index 1 expects 2.
        await("saved") { query("SELECT p.id $photoRows").size == index + 1 }
    }

    // the empty second-survey slots' camera buttons, under the top bar
    private fun cameraButtons() = settled().count { SemanticsProperties.Role in it.config && it.boundsInRoot.top > 130 }

    @Test
    fun listShowsTheServersPartialsAndSavesASecondSurveySnapshotWithItsHottestPoint() {
        node("上排")
        node("下排")
        // each first-survey image is the server's, downloaded with the day's projects and stored as PNG
        val size = { b: Bitmap -> b.width to b.height }
        val firsts = query("SELECT first_partial_image_path FROM ir_partial_table ORDER BY partial_index")
            .map { size(BitmapFactory.decodeFile(it[0]!!)) }
        // The server's partial images, expected in the same order as partial_index.
        assertEquals(StandInServer.uploads("partial").map { size(BitmapFactory.decodeByteArray(it, 0, it.size)) }, firsts)
        shootAndSave(0)
        val row = query("SELECT i.partial_name, p.highest_temp, p.highest_temp_cood_x, p.highest_temp_cood_y, p.angle, " +
            "p.overheat_region_num, p.original_image_path $photoRows").single()
        // the hot spot is the hottest cell (6, 4) scaled by 2.25 to the photo, truncated
        assertEquals(listOf("上排", "72.5", "13", "9", "0", "1"), row.take(6))
        // The saved original image must decode as a bitmap.
        assertTrue(BitmapFactory.decodeFile(Uri.parse(row[6]).path) != null)
        // enlarged, its remark is saved to the partial photo
        settled().filter { SemanticsActions.OnClick in it.config && SemanticsProperties.Role !in it.config && it.text().isEmpty() &&
            it.boundsInRoot.width > 100 }[1].click()
        node("備註").config[SemanticsActions.SetText].action!!(AnnotatedString("上排端子變色"))
        node("儲存", clickable = true).click()
        await("remark saved") { query("SELECT p.remark $photoRows").single()[0] == "上排端子變色" }
    }

    @Test
    fun cancellingTheCameraSaysSo() {
        val label = app.getString(R.string.take_partial_photo)
        await("slot") { nodes().any { it.text() == label } }
        settled().first { it.text() == label }.click()
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        await("told") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.cancel_take_photo) }
    }

    @Test
    fun deletingTheSecondPhotoEmptiesItsSlot() {
        shootAndSave(0)
        val files = query("SELECT thermal_image_path, original_image_path, csv_file_path $photoRows").single()
        // After one save, only the other partial's slot still has a camera button.
        assertEquals(1, cameraButtons())
        // the red badge over the saved photo's header
        settled().single { SemanticsActions.OnClick in it.config && SemanticsProperties.Role !in it.config && it.text().isEmpty() &&
            it.boundsInRoot.width < 100 }.click()
        node(main.getString(android.R.string.ok), clickable = true).click()
        await("deleted") { query("SELECT p.id $photoRows").isEmpty() }
        assertTrue(files.none { File(Uri.parse(it).path!!).exists() })
        // With the row gone, both slots show a camera button again.
        await("camera button back") { cameraButtons() == 2 }
    }

    @Test
    fun uploadSendsEachPartialPhotoThenReturnsToTheBoxList() {
        shootAndSave(0)
        shootAndSave(1)
        // Ordered by partial_index, so the files pair up with the server's received order.
        val photos = query("SELECT p.thermal_image_path $photoRows ORDER BY i.partial_index").map { File(Uri.parse(it[0]).path!!) }
        // The bytes are read before uploading, because a successful upload deletes the files.
        val sent = photos.map { it.readBytes() }
        topBarButton(1).click()
        await("uploaded") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.box_upload_success) }
        val received = StandInServer.uploads("second")
        assertEquals(2, received.size)
        // Each sent photo must match its received upload byte for byte.
        sent.zip(received).forEach { (a, b) -> assertArrayEquals(a, b) }
        await("local copies gone") { query("SELECT p.id $photoRows").isEmpty() && photos.none { it.exists() } }
        node("S-001")
        // The partial list has closed, back at the box list.
        await("back at the box list") { nodes().none { it.text() == app.getString(R.string.partial_list) } }
    }

    @Test
    fun uploadWithAPartialMissingItsPhotoShowsItsToastAndKeepsThePhotos() {
        // With only the first partial photographed, the upload fails. The retry toast shows last,
        // an earlier toast asks for the missing photo, and the saved row stays.
        shootAndSave(0)
        topBarButton(1).click()
        await("failed") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.box_upload_failed_please_retry) }
        assertTrue(ShadowToast.showedToast(app.getString(R.string.confirm_missing_take_partial_photo)))
        assertEquals(1, query("SELECT p.id $photoRows").size)
        node(R.string.partial_list)
    }
}
