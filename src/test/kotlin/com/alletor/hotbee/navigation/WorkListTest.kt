package com.alletor.hotbee.navigation

import android.app.Application
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.NavHostController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.R
import com.alletor.hotbee.data.AppDatabase
import com.alletor.hotbee.data.AppSharedPreferences
import com.alletor.hotbee.net.ApiService
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

// Home, work list, calendar and box list, from MainActivity against the stand-in server (stubs/test/standin):
// the screens are read and tapped through their semantics while the main looper runs as on a device. Each test
// waits for the end of the background work it started, which must not outlive the test.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h900dp")
class WorkListTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val main = CoroutineScope(Dispatchers.Main)
    private val roots = mutableListOf<ViewRootForTest>()
    private lateinit var token: String
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun signIn() {
        StandInServer.start()
        token = runBlocking { ApiService.login("inspector@example.com", "hotbee", app, main) }!!.hotbee_token!!
        AppSharedPreferences.init(app)
        AppSharedPreferences.getInstance()!!.saveHotBeeToken(token)
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        MainActivity.showDialog.value = false // a static: an earlier test may have left the idle dialog up
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The clock runs only as waitFor advances it, not with each frame a spinner asks for (see ScreenTest).
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun closeAndResetDatabase() {
        // Robolectric drops the main looper's queue between tests, so what the UI dispatcher posted must run
        // now: a dropped post would leave Compose's one static main dispatcher waiting for it in the next test.
        scenario.close()
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        ViewRootForTest.onViewCreatedCallback = null
        AppDatabase.getInstance(app).close()
        AppDatabase::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private fun s(id: Int) = app.getString(id)
    private fun nodes() = roots.filter { it.view.isAttachedToWindow }.flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
    private val SemanticsNode.text get() = config.getOrNull(SemanticsProperties.Text)?.joinToString()
    private fun texts() = nodes().mapNotNull { it.text }
    private fun <T> waitFor(what: String, find: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            roots.forEach { it.measureAndLayoutForTest() } // what a frame's draw pass does on a device
            find()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no $what in ${texts()}")
    }
    private fun node(text: String) = waitFor(text) {
        nodes().let { all -> all.firstOrNull { it.text == text } ?: all.firstOrNull { it.text?.contains(text) == true } }
    }
    private fun gone(text: String) = waitFor("$text gone") { if (texts().none { it.contains(text) }) true else null }
    // A tap goes to the nearest clickable node at or above the given one, as a finger's would.
    private fun click(node: SemanticsNode) {
        scenario.onActivity { it.resetIdleTimer() } // as the tap's touch event would
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
    }
    private fun click(text: String) = click(waitFor("$text to tap") {
        node(text).takeIf { n -> generateSequence(n) { it.parent }.any { SemanticsActions.OnClick in it.config } }
    })
    // The node next to a box's name in its row: the checkbox before it, the delete or star button after it.
    private fun beside(name: String, offset: Int) = node(name).let { n -> n.parent!!.children.let { it[it.indexOfFirst { c -> c.id == n.id } + offset] } }
    private fun counts() = runBlocking { ApiService.getResultCount(token, app, main, NavHostController(app)) }!!.data
        .run { listOf(pending, solved, first, second, close) }

    private fun openBoxList() {
        click(s(R.string.inspect_distribution_box))
        click(s(R.string.choose_two_word))
        node("F-001")
    }

    private fun createLocalBox(name: String) {
        click(s(R.string.create))
        val field = waitFor("box name field") { nodes().firstOrNull { SemanticsActions.SetText in it.config } }
        field.config[SemanticsActions.SetText].action!!(AnnotatedString(name))
        click(s(R.string.ok))
        node(name)
    }

    @Test
    fun homeShowsTheServersCounts() {
        val labels = listOf(R.string.pending_status, R.string.solved_status, R.string.first_status,
            R.string.second_status, R.string.close_status).map { s(it) }
        val c = counts()
        waitFor("the server's counts $c") { texts().takeIf { t -> labels.map { t.getOrNull(t.indexOf(it) + 1) } == c.map { "$it" } } }
    }

    @Test
    fun feederTileFillsTheWorkListWithTheServersDay() {
        click(s(R.string.inspect_distribution_box))
        node("北區配電廠")
        node("一號饋線")
        assertEquals(1, texts().count { it.contains("饋線巡檢 A") })
        assert(texts().none { it.contains("配電櫃複檢 B") })
    }

    @Test
    fun pickingASectionListsItsBoxesWithCounts() {
        val boxes = runBlocking { ApiService.getProjectDetail(10, token, "f", app, main, NavHostController(app)) }!!
            .data.sections!!.single().sectionBoxes
        openBoxList()
        boxes.forEach { node(it.boxName) }
        val uploaded = boxes.count { it.boxState }
        node("${s(R.string.uploaded)} $uploaded ${s(R.string.piece)}")
        node("${s(R.string.still_have)} ${boxes.size - uploaded} ${s(R.string.piece)}${s(R.string.not_uploaded)}")
    }

    @Test
    fun anotherCalendarDateReloadsTheList() {
        click(s(R.string.inspect_distribution_box))
        node("饋線巡檢 A")
        click(beside(LocalDate.now().toString(), 1)) // the ✕ beside the date
        val day = LocalDate.of(2024, 12, 15) // before the stand-in's feeder project starts
        repeat(ChronoUnit.MONTHS.between(YearMonth.from(day), YearMonth.now()).toInt()) {
            click(waitFor("previous month") { nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Previous Month") } })
        }
        click("15")
        click(s(R.string.confirm_select_date))
        node(day.toString())
        node(s(R.string.no_data))
        gone("饋線巡檢 A")
    }

    @Test
    fun createThenDeleteALocalBox() {
        openBoxList()
        createLocalBox("F-new")
        click(beside("F-new", 1))
        click(s(R.string.ok))
        gone("F-new")
        gone(s(R.string.confirm_delete_distri_box)) // closed once the box, its photos and its star are deleted
    }

    @Test
    fun starABox() {
        openBoxList()
        val db = AppDatabase.getInstance(app).openHelper.readableDatabase
        fun starred() = db.query("SELECT box_id FROM ir_box_star_table WHERE project_id = 10").use { c ->
            List(c.count) { c.moveToPosition(it); c.getInt(0) } }
        click(beside("F-001", 1))
        waitFor("a star") { starred().takeIf { it == listOf(1000) } }
    }

    @Test
    fun uploadOfABoxWithNoPhotoShowsItsToastAndUploadsNothing() {
        val before = counts()
        openBoxList()
        createLocalBox("F-nophoto")
        click(beside("F-nophoto", -1))
        node("${s(R.string.choose)} 1 ${s(R.string.piece)}")
        // the download icon, as the screen now holds it
        val download = { node(s(R.string.choose_box)).parent!!.parent!!.children.filter { SemanticsActions.OnClick in it.config }[1] }
        click(download())
        waitFor("toast") {
            when (ShadowToast.getTextOfLatestToast()) {
                s(R.string.no_take_any_photo) -> true
                // the button had the selection before its box ids came from the database: tapped again
                s(R.string.no_selected_upload_box) -> null.also { ShadowToast.reset(); click(download()) }
                else -> null
            }
        }
        assertEquals(before, counts())
    }

    @Test
    fun reloadRefreshesTheBoxListFromTheServer() {
        openBoxList()
        // another inspector uploads a box made offline; the stand-in adds it to the section
        val photo = File.createTempFile("DistriBox", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        val name = "F-9${System.nanoTime() % 1000}"
        runBlocking { ApiService.newUploadProjDistriBoxMainPhoto(main, NavHostController(app), token, app, 10, -1, photo, 0, "", "2026-05-04", 100, name, 9) { _, _ -> } }!!
        val title = node(s(R.string.choose_box))
        click(title.parent!!.parent!!.children.filter { SemanticsActions.OnClick in it.config }[2]) // reload icon
        node(name)
        waitFor("the reload's end") { if (downloadBoxDlgState.show) null else true }
    }
}
