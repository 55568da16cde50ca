package com.alletor.hotbee.data

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import com.alletor.hotbee.data.entitydao.IrBoxEntity
import com.alletor.hotbee.data.entitydao.IrBoxStarEntity
import com.alletor.hotbee.data.entitydao.IrFactoryEntity
import com.alletor.hotbee.data.entitydao.IrPartialEntity
import com.alletor.hotbee.data.entitydao.IrPartialPhotoEntity
import com.alletor.hotbee.data.entitydao.IrProjectEntity
import com.alletor.hotbee.data.entitydao.IrSectionEntity
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoEntity
import com.alletor.hotbee.navigation.AddIrBoxClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AppRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val repo = AppRepository(AppDatabase.getInstance(app))
    private val io = Executors.newSingleThreadExecutor()

    // Room refuses the main thread, which is the test thread under Robolectric.
    private fun <T> write(block: () -> T): T = io.submit(Callable { block() }).get()

    private fun <T> LiveData<T>.await(until: (T) -> Boolean = { true }): T {
        val observer = Observer<T> {}
        observeForever(observer)
        try {
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                value?.takeIf(until)?.let { return it }
                Thread.sleep(10)
            }
            throw AssertionError("no matching value, last: $value")
        } finally {
            removeObserver(observer)
        }
    }

    @After
    fun resetDatabase() {
        AppDatabase.getInstance(app).close()
        AppDatabase::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        io.shutdown()
    }

    // What getDailyProjectAndSaveToDatabase stores for one factory / project / section / box.
    private fun saveDay(): Long = write {
        repo.addIrFactory(IrFactoryEntity(factoryId = 7, factoryName = "Plant"))
        repo.addIrProject(IrProjectEntity(projectId = 70, projectName = "Line A", projectState = true, factoryId = 7))
        val sectionTableId = repo.addIrSection(IrSectionEntity(700, "Hall", 1, false, projectId = 70))!!
        repo.addIrBox(IrBoxEntity(7002, "B2", 2, false, 700, 70, irResultBoxId = 52, irSectionTableId = sectionTableId))
        repo.addIrBox(IrBoxEntity(7001, "B1", 1, false, 700, 70, irResultBoxId = 51, irSectionTableId = sectionTableId))
        sectionTableId
    }

    private fun boxPhoto(typeIndex: Int, path: String) = ProjectDistriBoxPhotoEntity(70, 7001, 1, typeIndex,
        path, "", "$path.o", "", "$path.csv", 61.5, 3, 4, 2, "remark", "2026-07-27")

    @Test
    fun workListRefreshesWithTheSavedDay() {
        val works = repo.getAllIrFactoriesWithProject()
        works.await()
        val sectionTableId = saveDay()
        val work = works.await { it.isNotEmpty() }.single()
        assertEquals(listOf(7, 70, 700), listOf(work.factoryId, work.projectId, work.sectionId))
        assertEquals(listOf("Plant", "Line A", "Hall"), listOf(work.factoryName, work.projectName, work.sectionName))
        assertEquals(sectionTableId, work.sectionTableId)
    }

    @Test
    fun boxListHasStarsAndPhotoCounts() {
        saveDay()
        write {
            repo.addIrBoxStar(IrBoxStarEntity(boxId = 7002, projectId = 70))
            repo.addProjectDistriBoxPhoto(boxPhoto(0, "a.jpg"))
            repo.addProjectDistriBoxPhoto(boxPhoto(1, "b.jpg"))
        }
        val boxes = repo.getIrBoxBySectionTableId(70, 700).await()
        assertEquals(listOf(7001 to false, 7002 to true), boxes.map { it.irBoxEntity.boxId to it.starState })
        assertEquals(listOf(7001 to 2), repo.getIrBoxPhotoCount(70).await().map { it.box_id to it.num })
        write { repo.deleteIrBoxStarByProjectIdAndBoxId(70, 7002) }
        repo.getIrBoxBySectionTableId(70, 700).await { list -> list.none { it.starState } }
    }

    @Test
    fun localBoxOutlivesTheDailyClearUntilDeleted() {
        val sectionTableId = saveDay()
        val vm = DistriBoxViewModel(app)
        val info = DistriBoxInfoViewModel().apply { irSectionId = 700; irProjectId = 70; irSectionTableId = sectionTableId }
        AddIrBoxClick(app, mutableStateOf(true), CoroutineScope(Dispatchers.IO), mutableStateOf(TextFieldValue("New")),
            vm, info, mutableStateOf(-1), mutableStateOf(2))()
        val local = repo.getIrBoxBySectionTableId(70, 700).await { it.size == 3 }.last().irBoxEntity
        assertEquals(listOf(-2, 3), listOf(local.boxId, local.boxIndex))
        write { repo.clearAllProjectTable() }
        assertEquals(listOf(-2), repo.getAllIrBoxes().await { it.size == 1 }.map { it.boxId })
        write { repo.deleteIrBox(70, -2) }
        repo.getAllIrBoxes().await { it.isEmpty() }
    }

    @Test
    fun photosReadBackWithTheirJoinsAndGoByPath() {
        val boxTableId = saveDay().let { repo.getIrBoxBySectionTableId(70, 700).await().first().irBoxEntity.id!! }
        write {
            repo.addProjectDistriBoxPhoto(boxPhoto(-1, "c.jpg"))
            repo.addProjectDistriBoxPhoto(boxPhoto(0, "a.jpg"))
            repo.addIrPartial(IrPartialEntity(2, "P2", 2, 7001, 12, "p2.jpg", boxTableId))
            repo.addIrPartial(IrPartialEntity(1, "P1", 1, 7001, 11, "p1.jpg", boxTableId))
            repo.addIrPartialPhoto(IrPartialPhotoEntity(1, "s1.jpg", "", "s1.o", "", "s1.csv", 55.0, 5, 6, 1, 0, "", "2026-07-27"))
        }
        val photos = repo.getProjectDistribBoxPhotoByProjectIdAndBoxId(70, 7001).await()
        assertEquals(listOf(0, -1), photos.map { it.projectDistriBoxPhotoEntity.typeIndex })
        assertEquals("B1", photos[0].irBoxEntity.boxName)
        assertEquals(listOf(3, 4), photos[0].projectDistriBoxPhotoEntity.run { listOf(highestTempCoorX, highestTempCoorY) })
        val partials = repo.getIrPartialByBoxTableIdWithPhoto(boxTableId).await()
        assertEquals(listOf("P1", "P2"), partials.map { it.irPartialEntity.partialName })
        assertEquals(listOf(5, 6), partials[0].irPartialPhotoEntity!!.run { listOf(highestTempCoorX, highestTempCoorY) })
        assertNull(partials[1].irPartialPhotoEntity)
        assertEquals(listOf(7001, 2, 1), repo.getIrPartialPhotoCount(listOf(boxTableId)).await().single().run { listOf(box_id, fst_num, sec_num) })

        write {
            repo.deleteProjectDistribBoxPhotoByPath("c.jpg")
            repo.deletePhotoByIrPartialPath("s1.jpg")
        }
        repo.getProjectDistribBoxPhotoByProjectIdAndBoxId(70, 7001).await { it.size == 1 }
        repo.getIrPartialByBoxTableIdWithPhoto(boxTableId).await { list -> list.all { it.irPartialPhotoEntity == null } }
    }
}
