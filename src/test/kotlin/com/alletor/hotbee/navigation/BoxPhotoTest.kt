/*
 * Drives the distribution-box photo screens of MainActivity end to end through ScreenTest. Each
 * test signs in with a 32×24 temperature scene, opens the box list and then a box's photo list,
 * and takes, imports, annotates, deletes or uploads photos there. A snapshot goes from the camera
 * request to the camera's result, then to the preview with its overheat dialog, then to the photo
 * type and OK. After that, the rows of project_distri_box_photo_table and the files they name are
 * checked. Nodes are found by text, role and bounds, and draw() renders chosen layout nodes to
 * read text the semantics tree does not carry.
 */
package com.alletor.hotbee.navigation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.graphics.Canvas as ComposeCanvas
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.R
import com.alletor.hotbee.thermalcamera.ThermalCameraController
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// The box photo jobs from the box list, with the stand-in camera and server.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp") // the box list and the photo list show all their rows
class BoxPhotoTest : ScreenTest() {
    // 32×24 cells at 25 °C: a patch at 70 °C whose cell (6, 4) is the hottest, 72.5 °C; a patch at 55 °C;
    // 33.3 °C around the centre.
    private val scene = Array(24) { y ->
        DoubleArray(32) { x ->
            when {
                // This branch comes before the patch branch because when takes the first match, so
                // the single hottest cell gets 72.5 rather than 70.
                x == 6 && y == 4 -> 72.5
                // A 3×3 patch, x 5–7 and y 4–6, that holds the hottest cell.
                x in 5..7 && y in 4..6 -> 70.0
                // A second hot patch, 4×3 cells, away from the first.
                x in 22..25 && y in 16..18 -> 55.0
                // A 6×6 block that covers the grid's centre cell (16, 12), which the tap test
                // reads back as 33.3°C.
                x in 13..18 && y in 9..14 -> 33.3
                else -> 25.0
            }
        }
    }

    // each photo's image (opens it enlarged) and red badge (deletes it), in list order
    private fun photos() = settled().filter {
        // Buttons carry a Role and labelled rows carry text, so only photo tiles pass this filter.
        // chunked(2) relies on each photo giving exactly two such nodes, in image-then-badge
        // order.
        SemanticsActions.OnClick in it.config && SemanticsProperties.Role !in it.config && it.text().isEmpty()
    }.chunked(2)

    @Before
    fun signInAndOpenTheBoxList() {
        // signIn writes the scene to a CSV for the camera and waits until MainActivity reports the
        // camera ready.
        signIn(scene)
        click(R.string.inspect_distribution_box)
        click(R.string.choose_two_word)
        // Waits until F-001 shows, so every test starts with the box list loaded.
        node("F-001")
    }

    // Opens the photo list of the box named so (the strip under its name).
    private fun openBox(name: String) {
        node(name)
        val all = settled()
        // The name and its choose_box strip are separate nodes. Dropping every node before this
        // name makes first() pick the strip under this box, not one under an earlier box.
        all.drop(all.indexOfFirst { it.text() == name }).first { it.text() == app.getString(R.string.choose_box) }.click()
        // The add-photo cell showing means the photo list is open.
        node(R.string.distri_box_take_photo)
    }

    /** The camera the add cell opens, kept open while MainActivity is paused under it. */
    private fun shoot(): Pair<Intent, Intent> {
        // Waits for takephotostate before clicking the add cell. When a test shoots twice, this
        // waits again after the previous camera screen.
        await("camera") { MainActivity.takephotostate.value }
        click(R.string.distri_box_take_photo)
        // The add cell starts the camera for a result. Its intent is passed to snapshot here and
        // is later answered by receiveResult in preview.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        controller.pause() // under the camera's screen; past the 2 s after which a pause closes the camera:
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The camera must still be connected, or the camera screen's stream in snapshot would not
        // show.
        assertTrue(ThermalCameraController.getCamera()!!.isConnected)
        // snapshot runs TakePhotoActivity with this request, presses its shutter, resumes
        // MainActivity and returns the camera's result intent.
        val result = snapshot(request)
        assertEquals("直向", result.getStringExtra("angle")) // held upright
        // The request is returned with the result because receiveResult needs the original request
        // to deliver the result to.
        return request to result
    }

    private fun preview(request: Intent, result: Intent) {
        // Delivers the camera's result to MainActivity as if the camera screen had finished. The
        // preview is up once the photo-type prompt shows.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result)
        node(R.string.select_photo_type)
    }

    // Closes the overheat dialog with its OK, picks the photo type and saves with OK.
    private fun save(type: String) {
        // The preview under the overheat dialog also has an OK; last = true picks the dialog's.
        click(R.string.ok, last = true)
        // Waits for the dialog to close before touching the form under it.
        gone(R.string.overheat_region_num)
        // Takes the second node whose content description contains "Dropdown menu". The test
        // relies on this being the photo-type menu.
        settled().filter { "Dropdown menu" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }[1].click()
        // last = true takes the entry in the open menu over any earlier node with the same text.
        node(type, clickable = true, last = true).click()
        click(R.string.ok)
        // Saving returns to the photo list.
        node(R.string.distri_box_take_photo)
    }

    private val whole get() = app.getString(R.string.distri_box_photo_whole)
    /**
     * The first overheat type's label is the base string with 1 appended.
     */
    private val overheat1 get() = app.getString(R.string.distri_box_photo_overheat) + 1
    /**
     * The rows the tests expect for box F-001 and the photos saved in its list. Each query puts
     * its column list in front of this.
     */
    private val photoRows get() = "FROM project_distri_box_photo_table WHERE project_id = 10 AND box_id = 1000"

    @Test
    fun snapshotIsPreviewedAndSavedWithItsHottestPointAndRegions() {
        openBox("F-001")
        val (request, result) = shoot()
        preview(request, result)
        // The dialog's text ends with the region count, 2 for this scene, and then the take-photo
        // hint.
        assertTrue(node(R.string.overheat_region_num).text().endsWith("： 2\n" + app.getString(R.string.overheat_region_take_photo)))
        save(whole)
        // Saving runs in the background, so the test polls the database until the row appears.
        await("saved") { query("SELECT id $photoRows").size == 1 }
        val row = query("SELECT type_index, highest_temp, highest_temp_cood_x, highest_temp_cood_y, overheat_region_num, " +
            "csv_file_path, thermal_overheat_rect_image_path, original_overheat_rect_image_path $photoRows").single()
        // the hot spot is the top-left photo pixel of the hottest cell (6, 4): the photo is 2.25 times the grid
        assertEquals(listOf("0", "72.5", "14", "9", "2"), row.take(5))
        // The saved CSV must hold the whole scene: one line per grid row, with comma-separated
        // values parsed back to doubles for an exact match.
        assertEquals(scene.map { it.toList() }, File(row[5]!!).readLines().map { l -> l.split(",").map(String::toDouble) })
        // Both overheat-rectangle images, thermal and original, must exist on disk.
        assertTrue(File(row[6]!!).exists() && File(row[7]!!).exists())
        // The photo list labels the new photo with its type.
        node(whole)
    }

    @Test
    fun tappingThePhotoShowsTheTemperatureThere() {
        openBox("F-001")
        val (request, result) = shoot()
        preview(request, result)
        // Closes only the overheat dialog and leaves the preview open to tap.
        click(R.string.ok, last = true)
        val remark = node("備註").boundsInRoot
        // The photo sits between the remark field and the slider and spans the slider's width, so
        // these two bounds give its centre.
        val slider = settled().first { SemanticsProperties.ProgressBarRangeInfo in it.config }.boundsInRoot
        // roots holds every Compose view created since signIn. The attached one is the screen now
        // showing.
        val view = roots.first { it.view.isAttachedToWindow }.view
        draw(view) { "AspectRatioElement" in it } // a frame: the photo fitted into its box
        // the centre of the photo: cell (16, 12) of the scene
        val x = (slider.left + slider.right) / 2
        val y = (remark.bottom + slider.top) / 2
        // A real touch, down and then up 50 ms later, gives the app's pointer handler a position.
        // A semantics click would give none.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        // Lets the tap be handled and the overlay recompose before it is drawn.
        pump()
        val texts = draw(view) { "DrawBehindElement" in it && "OffsetPxElement" in it } // the overlay
        // On failure, the message lists every text that was drawn.
        assertTrue(texts.toString(), "33.3°C" in texts)
    }

    @Test
    fun galleryImportTakesARadiometricFileAndRefusesAPlainJpeg() {
        openBox("F-001")
        // a radiometric file in the gallery: a snapshot's copy
        val radiometric = tmp.newFile("radiometric.jpg")
        // The camera's result carries the snapshot's file Uri in its "data" extra. Copying that
        // file gives the gallery a radiometric JPEG.
        File(shoot().second.getParcelableExtra<Uri>("data")!!.path!!).copyTo(radiometric, overwrite = true)
        // Index 2 is the gallery button.
        topBarButton(2).click()
        var pick = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // An import goes through the same preview as a snapshot, with the file's Uri as the
        // result's data.
        preview(pick, Intent().setData(Uri.fromFile(radiometric)))
        assertTrue(node(R.string.overheat_region_num).text().contains("： 2"))
        // thermalImagePath names the working copy that the import made.
        val copy = File(Uri.parse(MainActivity.thermalImagePath).path!!)
        assertTrue(copy.exists())
        click(R.string.ok, last = true)
        // Cancelling the form after the import must delete that copy.
        click(R.string.cancel)
        node(R.string.distri_box_take_photo)
        assertFalse(copy.exists())

        val plain = tmp.newFile("plain.jpg")
        // A JPEG with no thermal data: a blank 40×30 bitmap compressed at quality 90.
        plain.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        topBarButton(2).click()
        pick = shadowOf(main).nextStartedActivityForResult.intent
        // Answered directly rather than through preview, because no preview is expected for a
        // plain JPEG.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(plain)))
        await("refused") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.please_do_not_upload_non_ir_photo) }
        node(R.string.distri_box_take_photo)
        // Neither import left a saved row.
        assertTrue(query("SELECT id $photoRows").isEmpty())
    }

    @Test
    fun cancellingTheCameraSaysSo() {
        openBox("F-001")
        click(R.string.distri_box_take_photo)
        // A cancelled result with no data intent.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        await("told") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.cancel_take_photo) }
    }

    @Test
    fun enlargedPhotoSavesItsRemark() {
        openBox("F-001")
        val (request, result) = shoot()
        preview(request, result)
        save(whole)
        // Element 0 of the only photo's pair is its image, which opens the photo enlarged.
        photos().single()[0].click()
        val field = node("備註")
        // Sets the remark through the field's SetText action, as typing would.
        field.config[SemanticsActions.SetText].action!!(AnnotatedString("右側端子鬆動"))
        node("儲存", clickable = true).click()
        node("已儲存！")
        // Runs the main looper one more second before waiting for the notice to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        await("notice closed") { nodes().none { it.text() == "已儲存！" } }
        await("remark saved") { query("SELECT remark $photoRows").single()[0] == "右側端子鬆動" }
    }

    @Test
    fun deletingAPhotoRemovesItsRowAndFilesButNotTheMainPhotoWhileOthersRemain() {
        openBox("F-001")
        shoot().let { (request, result) -> preview(request, result) }
        save(whole)
        shoot().let { (request, result) -> preview(request, result) }
        save(overheat1)
        node(overheat1)
        // In list order, the whole-box photo comes first.
        val (mainPhoto, other) = photos()
        mainPhoto[1].click()
        // The main photo cannot be deleted while another photo remains.
        assertEquals(app.getString(R.string.cannot_delete_main_photo), ShadowToast.getTextOfLatestToast())
        // The second photo's file paths are read now, because deleting removes the row that names
        // them.
        val files = query("SELECT thermal_image_path, original_image_path, csv_file_path $photoRows AND type_index = 1").single()
        other[1].click()
        node(R.string.confirm_delete_distri_box_photo)
        // The confirm dialog's OK uses Android's own ok string.
        node(main.getString(android.R.string.ok), clickable = true, last = true).click()
        await("deleted") { query("SELECT type_index $photoRows") == listOf(listOf("0")) }
        // The paths are stored as Uris, so each is parsed to a file path before checking.
        assertTrue(files.none { File(Uri.parse(it).path!!).exists() })
        await("label gone") { nodes().none { it.text() == overheat1 } }
    }

    @Test
    fun uploadSendsTheMainPhotoThenThePartsAndTheBoxShowsUploaded() {
        // a box created here (the server makes it from the main photo)
        val name = "P-" + System.nanoTime() % 100000
        click(R.string.create)
        // The create dialog's name field is the first node with a SetText action.
        await("box name field") { nodes().any { SemanticsActions.SetText in it.config } }
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(name))
        click(R.string.ok, last = true)
        openBox(name)
        shoot().let { (request, result) -> preview(request, result) }
        save(whole)
        shoot().let { (request, result) -> preview(request, result) }
        save(overheat1)
        // Every photo row in the table belongs to this box at this point.
        val files = query("SELECT thermal_image_path FROM project_distri_box_photo_table").map { File(Uri.parse(it[0]).path!!) }
        // Index 1 is the upload button.
        topBarButton(1).click()
        await("uploaded") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.box_upload_success) }
        // reloaded from the server: the box it made from the main photo, with the part as its partial
        await("reloaded") { query("SELECT box_state FROM ir_box_table WHERE box_name = '$name'") == listOf(listOf("1")) }
        // The box must have exactly one partial, matched by box_id.
        await("part reflected") { query("SELECT p.id FROM ir_partial_table p JOIN ir_box_table b ON p.box_id = b.box_id WHERE b.box_name = '$name'").size == 1 }
        // A successful upload removes the local rows and their image files.
        assertTrue(query("SELECT id FROM project_distri_box_photo_table").isEmpty() && files.none { it.exists() })
        node(R.string.uploaded)
    }

    /**
     * Collects every layout node under the view's root, depth first with each parent before its
     * children. getRoot and getChildren$ui_release are called by reflection; $ui_release is how
     * Kotlin names an internal member on the JVM.
     */
    private fun layoutNodes(view: View): List<LayoutInfo> {
        val all = mutableListOf<LayoutInfo>()
        fun visit(node: LayoutInfo) {
            all += node
            @Suppress("UNCHECKED_CAST")
            (node.javaClass.getMethod("getChildren\$ui_release").invoke(node) as List<LayoutInfo>).forEach(::visit)
        }
        visit(view.javaClass.getMethod("getRoot").invoke(view) as LayoutInfo)
        return all
    }

    // Robolectric does not draw, and can't draw the whole screen (Compose's tinted vector icons need ALPHA_8 bitmaps
    // with a colour space): this draws the nodes whose modifiers match, as a frame would, and returns their texts.
    private fun draw(view: View, match: (List<String>) -> Boolean): List<String> {
        val texts = mutableListOf<String>()
        // A canvas over a view-sized bitmap whose drawText records each string instead of painting
        // it.
        val canvas = object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                texts += text
            }
        }
        // Each node is matched on the simple class names of its modifiers, for example
        // AspectRatioElement.
        layoutNodes(view).filter { n -> match(n.getModifierInfo().map { it.modifier.javaClass.simpleName }) }.forEach {
            // Draws the node through a Compose canvas that wraps the recording canvas, passing no
            // graphics layer.
            it.javaClass.getMethod("draw\$ui_release", ComposeCanvas::class.java, GraphicsLayer::class.java)
                .invoke(it, ComposeCanvas(canvas), null)
        }
        return texts
    }
}
