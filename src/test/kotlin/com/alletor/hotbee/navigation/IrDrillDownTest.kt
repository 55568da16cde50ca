/*
 * Mounts InitNavigation directly in a bare ComponentActivity and fills the database with the day's
 * projects from StandInServer. It then opens the factory list and taps through a project and a
 * section, checking that it lands on ir_box_list with the section's id stored. Before any list
 * loads, ApiService.login supplies the token saved in AppSharedPreferences. After the test, the
 * database singleton is closed and cleared so the next test opens a fresh one.
 */
package com.alletor.hotbee.navigation

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.alletor.hotbee.data.AppDatabase
import com.alletor.hotbee.data.AppSharedPreferences
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.PhotoTypeSelectedViewModel
import com.alletor.hotbee.data.ThermalInterpolation
import com.alletor.hotbee.net.ApiService
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.getDailyProjectAndSaveToDatabase
import com.alletor.hotbee.utils.millisecondsToDateString
import com.alletor.hotbee.utils.navigateToIrFactoryList
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

// The factory → project → section lists, which nothing in the app opens: the app's graph (InitNavigation)
// opened by its own helper navigateToIrFactoryList, over the day that the stand-in server serves.
@RunWith(RobolectricTestRunner::class)
class IrDrillDownTest {
    /**
     * This rule launches no activity; it finds and waits on whatever content setContent puts in
     * host.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val host = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    @After
    fun resetDatabase() {
        // Destroys the host and drains the main looper before closing the database under it.
        host.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        AppDatabase.getInstance(app).close()
        // Clears the private _instance singleton by reflection, so getInstance builds a new
        // database next time instead of returning the closed one.
        AppDatabase::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    // Room's LiveData answers from its own thread, so the list fills a moment after the screen opens.
    private fun shows(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun factoryProjectAndSectionListsLeadToTheSectionsBoxList() {
        StandInServer.start()
        val scope = CoroutineScope(Dispatchers.Main)
        AppSharedPreferences.init(app)
        AppSharedPreferences.getInstance()!!.saveProjectType("f")
        // The login runs blocking, and both the response and its token must be non-null, or !!
        // throws.
        AppSharedPreferences.getInstance()!!.saveHotBeeToken(
            runBlocking { ApiService.login("inspector@example.com", "hotbee", app, scope) }!!.hotbee_token!!)
        val vm = DistriBoxViewModel(app)
        // selectedDate is today, and its date string picks which day's projects are loaded.
        val info = DistriBoxInfoViewModel().apply { selectedDate = Calendar.getInstance() }
        val top = TopAppBarState()
        lateinit var nav: NavHostController
        host.get().setContent {
            // nav is assigned inside composition, and the navigation calls below use it.
            nav = rememberNavController()
            InitNavigation(nav, top, vm, ThermalInterpolation(), info, PhotoTypeSelectedViewModel())
        }
        // Loads and stores the day's projects on the IO dispatcher, blocking the test until they
        // are saved.
        runBlocking(Dispatchers.IO) {
            getDailyProjectAndSaveToDatabase(app, millisecondsToDateString(info.selectedDate!!), nav, vm, scope)
        }
        // Navigation has to run on the UI thread.
        compose.runOnUiThread { navigateToIrFactoryList(nav, top) }

        shows("北區配電廠")
        compose.onNodeWithText("選擇專案").performClick()
        shows("饋線巡檢 A")
        // The project list shows several "選擇專案" buttons, so the first one is taken.
        compose.onAllNodesWithText("選擇專案").onFirst().performClick()
        shows("一號饋線")
        compose.onNodeWithText("選擇區段").performClick()

        assertEquals("ir_box_list", nav.currentDestination?.route)
        // 100 is the id of the section the tap chose, stored in info for the box list.
        assertEquals(100, info.irSectionId)
    }
}
