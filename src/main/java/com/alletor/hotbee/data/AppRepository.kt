/*
 * Forwards every call to one DAO of the shared AppDatabase and keeps no state of its own apart
 * from that database and one cached LiveData. The tables fall into three groups: initial
 * distribution boxes with their photos, photo types and per-box photo quotas; project distribution
 * boxes and their photos; and an IR hierarchy of factory, project, section, box, partial and
 * partial photo, plus box stars. Reads that screens watch return LiveData, while the few that
 * return plain lists or entities, and all writes, are ordinary non-suspending calls that run on
 * the caller's thread. Two reset methods differ in which tables they clear and whether they reset
 * id counters.
 */
package com.alletor.hotbee.data

import androidx.lifecycle.LiveData
import com.alletor.hotbee.data.entitydao.DistriBoxInitEntity
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoEntity
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoQuotaEntity
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoTypeEntity
import com.alletor.hotbee.data.entitydao.IrBoxDao
import com.alletor.hotbee.data.entitydao.IrBoxEntity
import com.alletor.hotbee.data.entitydao.IrBoxPhotoCount
import com.alletor.hotbee.data.entitydao.IrBoxStarEntity
import com.alletor.hotbee.data.entitydao.IrFactoryEntity
import com.alletor.hotbee.data.entitydao.IrFactoryWithProject
import com.alletor.hotbee.data.entitydao.IrPartialEntity
import com.alletor.hotbee.data.entitydao.IrPartialPhotoCount
import com.alletor.hotbee.data.entitydao.IrPartialPhotoEntity
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.data.entitydao.IrProjectEntity
import com.alletor.hotbee.data.entitydao.IrSectionEntity
import com.alletor.hotbee.data.entitydao.IrSectionPhotoCount
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxEntity
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoEntity
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin

class AppRepository(private val appDatabase: AppDatabase) {
    /**
     * Fetched once when the repository is built, so every observer shares this one LiveData
     * instead of each access starting a new query.
     */
    val allInitDistriBoxes: LiveData<List<DistriBoxInitEntity>> = appDatabase.getDistriBoxInitDao().getAllInitDistriBoxes()

    fun addInitDistriBox(distriBoxInitEntity: DistriBoxInitEntity) {
        appDatabase.getDistriBoxInitDao().insert(distriBoxInitEntity)
    }

    /**
     * The Int flag is passed straight to the DAO filter, so callers must use the same encoding the
     * DAO stores.
     */
    fun getInitDistriBoxByUploaded(uploaded: Int): LiveData<List<DistriBoxInitEntity>> {
        return appDatabase.getDistriBoxInitDao().getInitDistriBoxByUploaded(uploaded)
    }

    fun addDistriBoxPhoto(distriBoxInitPhotoEntity: DistriBoxInitPhotoEntity) {
        appDatabase.getDistriBoxInitPhotoDao().insert(distriBoxInitPhotoEntity)
    }

    fun addDistriBoxPhotoTypes(distriBoxInitPhotoTypeEntity: DistriBoxInitPhotoTypeEntity) {
        appDatabase.getDistriBoxInitPhotoTypeDao().insert(distriBoxInitPhotoTypeEntity)
    }

    /**
     * Returns a plain List rather than LiveData, so the query runs on the calling thread and the
     * result does not refresh later.
     */
    fun getAllDistriBoxPhotoTypes(): List<DistriBoxInitPhotoTypeEntity> {
        return appDatabase.getDistriBoxInitPhotoTypeDao().getAllDistriBoxPhotoTypes()
    }

    /**
     * Lets a caller test for a type id before calling addDistriBoxPhotoTypes.
     */
    fun distriBoxPhotoTypeExists(typeId: Int): Boolean {
        return appDatabase.getDistriBoxInitPhotoTypeDao().rowExists(typeId)
    }

    fun clearDistriBoxInitTable() {
        appDatabase.getDistriBoxInitDao().clearTable()
    }

    fun deleteInitDistribBox(boxId: Int) {
        appDatabase.getDistriBoxInitDao().deleteInitDistriBox(boxId)
    }

    fun clearDistriBoxPhotoTypeTable() {
        appDatabase.getDistriBoxInitPhotoTypeDao().clearTable()
    }

    fun addDistriBoxPhotoQuota(distriBoxInitPhotoQuotaEntity: DistriBoxInitPhotoQuotaEntity) {
        appDatabase.getDistriBoxInitPhotoQuotaDao().insert(distriBoxInitPhotoQuotaEntity)
    }

    /**
     * Plain list read on the calling thread, so quota changes made later are not pushed to the
     * caller.
     */
    fun getPhotoQuotaWithDistriBoxId(distriBoxId: Int): List<DistriBoxInitPhotoQuotaEntity> {
        return appDatabase.getDistriBoxInitPhotoQuotaDao().getPhotoQuotaWithDistriBoxId(distriBoxId)
    }

    fun clearDistriBoxPhotoQuotaTable() {
        appDatabase.getDistriBoxInitPhotoQuotaDao().clearTable()
    }

    fun getDistribBoxPhotoByBoxId(boxId: Int): LiveData<List<DistriBoxInitPhotoEntity>> {
        return appDatabase.getDistriBoxInitPhotoDao().getPhotoByBoxId(boxId)
    }

    fun deleteDistribBoxPhotoByPath(thermalImagePath: String) {
        appDatabase.getDistriBoxInitPhotoDao().deletePhotoByPath(thermalImagePath)
    }

    /**
     * The quota is changed only for the one (distriBoxId, photoTypeId) pair; newQuota comes first
     * in the argument order, matching the DAO call.
     */
    fun updateDistriBoxPhotoQuota(newQuota: Int, distriBoxId: Int, photoTypeId: Int) {
        appDatabase.getDistriBoxInitPhotoQuotaDao().updateQuota(newQuota, distriBoxId, photoTypeId)
    }

    fun getAllProjectDistriBoxes(): LiveData<List<ProjectDistriBoxEntity>> {
        return appDatabase.getProjectDistriBoxDao().getAllProjectDistriBoxes()
    }

    fun addProjectDistriBox(projectDistriBoxEntity: ProjectDistriBoxEntity) {
        appDatabase.getProjectDistriBoxDao().insert(projectDistriBoxEntity)
    }

    fun deleteProjectDistribBox(boxId: Int) {
        appDatabase.getProjectDistriBoxDao().deleteProjectDistriBox(boxId)
    }

    fun clearProjectDistriBoxTable() {
        appDatabase.getProjectDistriBoxDao().clearTable()
    }

    /**
     * Empties seven tables and resets each one's auto-increment counter straight after clearing
     * it, so new rows are numbered from the start again. It leaves the initial distribution box
     * tables, the project distribution box table and the box star table untouched, and it calls
     * clearAllTable on the box DAO where clearAllProjectTable calls clearTable.
     */
    fun clearAllTable() {
        appDatabase.getIrFactoryDao().clearTable()
        appDatabase.getIrFactoryDao().resetAutoIncrement()

        appDatabase.getIrProjectDao().clearTable()
        appDatabase.getIrProjectDao().resetAutoIncrement()

        appDatabase.getIrSectionDao().clearTable()
        appDatabase.getIrSectionDao().resetAutoIncrement()

        appDatabase.getIrBoxDao().clearAllTable()
        appDatabase.getIrBoxDao().resetAutoIncrement()

        appDatabase.getIrPartialDao().clearTable()
        appDatabase.getIrPartialDao().resetAutoIncrement()

        appDatabase.getIrPartialPhotoDao().clearTable()
        appDatabase.getIrPartialPhotoDao().resetAutoIncrement()

        appDatabase.getProjectDistriBoxPhotoDao().clearTable()
        appDatabase.getProjectDistriBoxPhotoDao().resetAutoIncrement()
    }

    /**
     * Clears five IR tables without resetting their counters, so new ids continue from the old
     * highest value. Partial photos and project distribution box photos stay in place.
     */
    fun clearAllProjectTable() {
        appDatabase.getIrFactoryDao().clearTable()
        appDatabase.getIrProjectDao().clearTable()
        appDatabase.getIrSectionDao().clearTable()
        appDatabase.getIrBoxDao().clearTable()
        appDatabase.getIrPartialDao().clearTable()
    }

    fun getAllIrFactoriesWithProject(): LiveData<List<IrFactoryWithProject>> {
        return appDatabase.getIrFactoryDao().getAllIrFactoriesWithProject()
    }
    fun getAllIrFactories(): LiveData<List<IrFactoryEntity>> {
        return appDatabase.getIrFactoryDao().getAllIrFactories()
    }

    fun getIrProjectsByFactoryId(factoryId: Int): LiveData<List<IrProjectEntity>> {
        return appDatabase.getIrProjectDao().getIrProjectsByFactoryId(factoryId)
    }

    fun getAllIrProjects(): LiveData<List<IrProjectEntity>> {
        return appDatabase.getIrProjectDao().getAllIrProjects()
    }

    fun getIrSectionByProjectId(projectId: Int): LiveData<List<IrSectionEntity>> {
        return appDatabase.getIrSectionDao().getIrSectionByProjectId(projectId)
    }

    fun getAllIrBoxes(): LiveData<List<IrBoxEntity>> {
        return appDatabase.getIrBoxDao().getAllIrBoxes()
    }

    /**
     * Returns box rows joined with their star data, filtered by both project and section.
     */
    fun getIrBoxBySectionTableId(projectId: Int, sectionId: Int): LiveData<List<IrBoxDao.IrBoxWithStar>> {
        return appDatabase.getIrBoxDao().getIrBoxBySectionTableId(projectId, sectionId)
    }

    fun getIrPartialByBoxId(boxId: Int): LiveData<List<IrPartialEntity>> {
        return appDatabase.getIrPartialDao().getIrPartialByBoxId(boxId)
    }

    /**
     * Takes the Long table id of a box, unlike getIrPartialByBoxId, which takes an Int boxId.
     */
    fun getIrPartialByBoxTableIdWithPhoto(boxTableId: Long): LiveData<List<IrPartialWithPhoto>> {
        return appDatabase.getIrPartialDao().getIrPartialByBoxTableIdWithPhoto(boxTableId)
    }

    /**
     * Matches partials whose box table id is any of the given ids, so one query covers several
     * boxes.
     */
    fun getIrPartialPhotoByInBoxTableId(boxTableId: List<Long>): LiveData<List<IrPartialWithPhoto>> {
        return appDatabase.getIrPartialDao().getIrPartialPhotoByInBoxTableId(boxTableId)
    }

    fun addIrFactory(irFactoryEntity: IrFactoryEntity) {
        appDatabase.getIrFactoryDao().insert(irFactoryEntity)
    }

    fun addIrProject(irProjectEntity: IrProjectEntity) {
        appDatabase.getIrProjectDao().insert(irProjectEntity)
    }

    /**
     * Passes back the DAO's insert result, while addIrFactory and addIrProject discard theirs.
     */
    fun addIrSection(irSectionEntity: IrSectionEntity): Long? {
        return appDatabase.getIrSectionDao().insert(irSectionEntity)
    }

    fun addIrBox(irBoxEntity: IrBoxEntity): Long? {
        return appDatabase.getIrBoxDao().insert(irBoxEntity)
    }

    fun addIrBoxStar(irBoxStarEntity: IrBoxStarEntity) {
        appDatabase.getIrBoxStarDao().insert(irBoxStarEntity)
    }

    /**
     * A star is identified by the project and box pair, not by its own id.
     */
    fun deleteIrBoxStarByProjectIdAndBoxId(projectId: Int, boxId: Int) {
        appDatabase.getIrBoxStarDao().deleteIrBoxStarByProjectIdAndBoxId(projectId, boxId)
    }

    fun addIrPartial(irPartialEntity: IrPartialEntity) {
        appDatabase.getIrPartialDao().insert(irPartialEntity)
    }

    fun addIrPartialPhoto(irPartialPhotoEntity: IrPartialPhotoEntity) {
        appDatabase.getIrPartialPhotoDao().insert(irPartialPhotoEntity)
    }

    /**
     * Removes every photo tied to one partial.
     */
    fun deleteIrPartialPhotoByPartialId(irPartialId: Int) {
        appDatabase.getIrPartialPhotoDao().deletePhotoByPartialId(irPartialId)
    }

    /**
     * Removes photos by stored thermal image path instead of by id.
     */
    fun deletePhotoByIrPartialPath(thermalImagePath: String) {
        appDatabase.getIrPartialPhotoDao().deletePhotoByIrPartialPath(thermalImagePath)
    }

    fun addProjectDistriBoxPhoto(projectDistriBoxPhotoEntity: ProjectDistriBoxPhotoEntity) {
        appDatabase.getProjectDistriBoxPhotoDao().insert(projectDistriBoxPhotoEntity)
    }

    fun getProjectDistribBoxPhotoByProjectIdAndBoxId(
        projectId: Int,
        boxId: Int
    ): LiveData<List<ProjectDistriBoxPhotoJoin>> {
        return appDatabase.getProjectDistriBoxPhotoDao().getPhotoByProjectIdAndBoxId(projectId, boxId)
    }

    fun deleteProjectDistribBoxPhotoByPath(thermalImagePath: String) {
        appDatabase.getProjectDistriBoxPhotoDao().deletePhotoByPath(thermalImagePath)
    }

    /**
     * Same join as getProjectDistribBoxPhotoByProjectIdAndBoxId, but for a list of box ids within
     * one project.
     */
    fun getProjectDistribBoxPhotoByProjectIdAndInBoxId(
        projectId: Int,
        boxId: List<Int>
    ): LiveData<List<ProjectDistriBoxPhotoJoin>> {
        return appDatabase.getProjectDistriBoxPhotoDao().getPhotoByProjectIdAndInBoxId(projectId, boxId)
    }

    fun updatePhotoRemarkById(photoId: Long, remark: String) {
        appDatabase.getProjectDistriBoxPhotoDao().updatePhotoRemarkById(photoId, remark)
    }

    fun updateIrPartialPhotoRemarkById(photoId: Long, remark: String) {
        appDatabase.getIrPartialPhotoDao().updateIrPartialPhotoRemarkById(photoId, remark)
    }

    /**
     * Both box and section photo counts come from the project distribution box photo DAO, not from
     * the IR box or section DAOs.
     */
    fun getIrBoxPhotoCount(projectId: Int): LiveData<List<IrBoxPhotoCount>> {
        return appDatabase.getProjectDistriBoxPhotoDao().getIrBoxPhotoCount(projectId)
    }

    fun getIrSectionPhotoCount(projectId: Int): LiveData<List<IrSectionPhotoCount>> {
        return appDatabase.getProjectDistriBoxPhotoDao().getIrSectionPhotoCount(projectId)
    }

    /**
     * Partial photo counts come from the partial DAO, keyed by a list of box table ids.
     */
    fun getIrPartialPhotoCount(boxTableId: List<Long>): LiveData<List<IrPartialPhotoCount>> {
        return appDatabase.getIrPartialDao().getIrPartialPhotoCount(boxTableId)
    }

    fun getIrBoxIdById(boxId: List<Long>): LiveData<List<IrBoxDao.IrBoxId>> {
        return appDatabase.getIrBoxDao().getIrBoxIdById(boxId)
    }

    /**
     * Plain nullable result read on the calling thread, so callers must handle null.
     */
    fun getIrBoxById(boxId: Long): IrBoxEntity? {
        return appDatabase.getIrBoxDao().getIrBoxById(boxId)
    }

    fun updateIrBoxById(boxId: Long, boxState: Boolean) {
        appDatabase.getIrBoxDao().updateIrBoxById(boxId, boxState)
    }

    /**
     * Deletes by the Int pair of project and box id; the overload below deletes by the Long table
     * id.
     */
    fun deleteIrBox(projectId: Int, boxId: Int) {
        appDatabase.getIrBoxDao().deleteIrBox(projectId, boxId)
    }

    fun deleteIrBox(id: Long) {
        appDatabase.getIrBoxDao().deleteIrBox(id)
    }
}
