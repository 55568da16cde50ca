/*
 * Exposes the app's local data to UI code through one ViewModel: each method passes its arguments,
 * in the same order, to a single AppRepository built over the database from
 * AppDatabase.getInstance. The members fall into three groups: initial distribution boxes with
 * their photos, photo types and quotas; project distribution boxes with their photos; and the
 * infrared chain of factory, project, section, box, star, partial and partial photo. Reads return
 * either LiveData, which callers observe for later changes, or plain values read once at call
 * time. Instances come from the nested Factory, because the constructor needs an Application.
 */
package com.alletor.hotbee.data

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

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

class DistriBoxViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Needed because ViewModelProvider cannot build a ViewModel whose constructor takes an
     * Application without being given a factory.
     */
    class Factory(private val app: Application): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts supertypes, so a request for ViewModel::class.java
            // yields a DistriBoxViewModel as well.
            return if(modelClass.isAssignableFrom(DistriBoxViewModel::class.java)) {
                // T is erased at runtime, so this cast is unchecked; the isAssignableFrom test
                // above is the only guard.
                @Suppress("UNCHECKED_CAST")
                DistriBoxViewModel(app) as T
            } else {
                // Any other requested class fails here instead of getting a ViewModel of the wrong
                // type.
                throw IllegalArgumentException("Unable to construct viewmodel")
            }
        }
    }

    /**
     * Created once per ViewModel instance, and every member below reads or writes through it.
     */
    private val appRepository = AppRepository(AppDatabase.getInstance(application))

    // distri box
    val allInitDistriBoxes = appRepository.allInitDistriBoxes

    /**
     * Write-only: it returns nothing, so callers see the new row only through allInitDistriBoxes
     * or another observed query.
     */
    fun addInitDistriBox(distriBoxInitEntity: DistriBoxInitEntity) {
        appRepository.addInitDistriBox(distriBoxInitEntity)
    }

    /**
     * Delegates to getInitDistriBoxByUploaded, so the list holds DistriBoxInitEntity rows filtered
     * by the uploaded value, not photo entities.
     */
    fun getDistriBoxPhotoByUploaded(uploaded: Int): LiveData<List<DistriBoxInitEntity>> {
        return appRepository.getInitDistriBoxByUploaded(uploaded)
    }

    fun getDistriBoxPhotoByBoxId(boxId: Int): LiveData<List<DistriBoxInitPhotoEntity>> {
        return appRepository.getDistribBoxPhotoByBoxId(boxId)
    }

    fun addDistriBoxPhoto(distriBoxInitPhotoEntity: DistriBoxInitPhotoEntity) {
        appRepository.addDistriBoxPhoto(distriBoxInitPhotoEntity)
    }

    fun addDistriBoxPhotoTypes(distriBoxInitPhotoTypeEntity: DistriBoxInitPhotoTypeEntity) {
        appRepository.addDistriBoxPhotoTypes(distriBoxInitPhotoTypeEntity)
    }

    /**
     * A custom getter, so the repository is queried again on every access and the result is not
     * cached or observed.
     */
    val allDistriBoxPhotoTypes: List<DistriBoxInitPhotoTypeEntity> get() {
        return appRepository.getAllDistriBoxPhotoTypes()
    }

    /**
     * A synchronous check, so callers get the answer at once without observing anything.
     */
    fun distriBoxPhotoTypeExists(typeId: Int): Boolean {
        return appRepository.distriBoxPhotoTypeExists(typeId)
    }

    fun clearDistriBoxPhotoTypeTable() {
        appRepository.clearDistriBoxPhotoTypeTable()
    }

    fun clearDistriBoxInitTable() {
        appRepository.clearDistriBoxInitTable()
    }

    fun deleteInitDistribBox(boxId: Int) {
        appRepository.deleteInitDistribBox(boxId)
    }

    fun clearDistriBoxPhotoQuotaTable() {
        appRepository.clearDistriBoxPhotoQuotaTable()
    }

    fun addDistriBoxPhotoQuota(distriBoxInitPhotoQuotaEntity: DistriBoxInitPhotoQuotaEntity) {
        appRepository.addDistriBoxPhotoQuota(distriBoxInitPhotoQuotaEntity)
    }

    /**
     * Same as allDistriBoxPhotoTypes: a one-time read, not an observable result.
     */
    fun getPhotoQuotaWithDistriBoxId(distriBoxId: Int): List<DistriBoxInitPhotoQuotaEntity> {
        return appRepository.getPhotoQuotaWithDistriBoxId(distriBoxId)
    }

    fun deleteDistribBoxPhotoByPath(thermalImagePath: String) {
        appRepository.deleteDistribBoxPhotoByPath(thermalImagePath)
    }

    /**
     * The three arguments go to the repository in this order, so a swapped distriBoxId and
     * photoTypeId (both Int) would compile but update the wrong quota.
     */
    fun updateDistriBoxPhotoQuota(newQuota: Int, distriBoxId: Int, photoTypeId: Int) {
        appRepository.updateDistriBoxPhotoQuota(newQuota, distriBoxId, photoTypeId)
    }

    // Project distri box
    val allProjectDistriBoxes: LiveData<List<ProjectDistriBoxEntity>> = appRepository.getAllProjectDistriBoxes()

    fun addProjectDistriBox(projectDistriBoxEntity: ProjectDistriBoxEntity) {
        appRepository.addProjectDistriBox(projectDistriBoxEntity)
    }

    fun deleteProjectDistribBox(boxId: Int) {
        appRepository.deleteProjectDistribBox(boxId)
    }

    fun clearProjectDistriBoxTable() {
        appRepository.clearProjectDistriBoxTable()
    }

    /**
     * Compare clearAllProjectTable below; which tables each one empties is decided in
     * AppRepository.
     */
    fun clearAllTable() {
        appRepository.clearAllTable()
    }

    fun clearAllProjectTable() {
        appRepository.clearAllProjectTable()
    }

    // Infrared photo
    val allIrFactoriesWithProject: LiveData<List<IrFactoryWithProject>> = appRepository.getAllIrFactoriesWithProject()

    /**
     * Built once when the ViewModel is created, so every observer shares this same LiveData
     * instance.
     */
    val allIrFactories:  LiveData<List<IrFactoryEntity>> = appRepository.getAllIrFactories()

    fun getIrProjectsByFactoryId(factoryId: Int): LiveData<List<IrProjectEntity>> {
        return appRepository.getIrProjectsByFactoryId(factoryId)
    }

    fun getAllIrProjects(): LiveData<List<IrProjectEntity>> {
        return appRepository.getAllIrProjects()
    }

    fun getIrSectionByProjectId(projectId: Int): LiveData<List<IrSectionEntity>> {
        return appRepository.getIrSectionByProjectId(projectId)
    }

    fun getAllIrBoxes(): LiveData<List<IrBoxEntity>> {
        return appRepository.getAllIrBoxes()
    }

    /**
     * Takes a project id and a section id and returns IrBoxDao.IrBoxWithStar rows, so each box
     * comes paired with its star data.
     */
    fun getIrBoxBySectionTableId(projectId: Int, sectionId: Int): LiveData<List<IrBoxDao.IrBoxWithStar>> {
        return appRepository.getIrBoxBySectionTableId(projectId, sectionId)
    }

    fun getIrPartialByBoxId(boxId: Int): LiveData<List<IrPartialEntity>> {
        return appRepository.getIrPartialByBoxId(boxId)
    }

    fun getIrPartialByBoxTableIdWithPhoto(boxTableId: Long): LiveData<List<IrPartialWithPhoto>> {
        return appRepository.getIrPartialByBoxTableIdWithPhoto(boxTableId)
    }

    /**
     * Accepts several box table ids at once, returning partials with photos for all of them in one
     * observed list.
     */
    fun getIrPartialPhotoByInBoxTableId(boxTableId: List<Long>): LiveData<List<IrPartialWithPhoto>> {
        return appRepository.getIrPartialPhotoByInBoxTableId(boxTableId)
    }

    fun addIrFactory(irFactoryEntity: IrFactoryEntity) {
        appRepository.addIrFactory(irFactoryEntity)
    }

    fun addIrProject(irProjectEntity: IrProjectEntity) {
        appRepository.addIrProject(irProjectEntity)
    }

    /**
     * Returns the repository's nullable Long unchanged; callers must handle null.
     */
    fun addIrSection(irSectionEntity: IrSectionEntity): Long? {
        return appRepository.addIrSection(irSectionEntity)
    }

    /**
     * Like addIrSection, the nullable Long result is passed through unchanged.
     */
    fun addIrBox(irBoxEntity: IrBoxEntity): Long? {
        return appRepository.addIrBox(irBoxEntity)
    }

    fun addIrBoxStar(irBoxStarEntity: IrBoxStarEntity) {
        appRepository.addIrBoxStar(irBoxStarEntity)
    }

    /**
     * Removes stars matching both projectId and boxId together.
     */
    fun deleteIrBoxStarByProjectIdAndBoxId(projectId: Int, boxId: Int) {
        appRepository.deleteIrBoxStarByProjectIdAndBoxId(projectId, boxId)
    }

    fun addIrPartial(irPartialEntity: IrPartialEntity) {
        appRepository.addIrPartial(irPartialEntity)
    }

    fun addIrPartialPhoto(irPartialPhotoEntity: IrPartialPhotoEntity) {
        appRepository.addIrPartialPhoto(irPartialPhotoEntity)
    }

    /**
     * Deletes partial photos by partial id; the matching partial path can be removed one photo at
     * a time with deletePhotoByIrPartialPath.
     */
    fun deleteIrPartialPhotoByPartialId(irPartialId: Int) {
        appRepository.deleteIrPartialPhotoByPartialId(irPartialId)
    }

    fun deletePhotoByIrPartialPath(thermalImagePath: String) {
        appRepository.deletePhotoByIrPartialPath(thermalImagePath)
    }

    fun addProjectDistriBoxPhoto(projectDistriBoxPhotoEntity: ProjectDistriBoxPhotoEntity) {
        appRepository.addProjectDistriBoxPhoto(projectDistriBoxPhotoEntity)
    }

    /**
     * Result rows are ProjectDistriBoxPhotoJoin values for one project and box.
     */
    fun getProjectDistriBoxPhotoByProjectIdAndBoxId(projectId: Int, boxId: Int): LiveData<List<ProjectDistriBoxPhotoJoin>> {
        return appRepository.getProjectDistribBoxPhotoByProjectIdAndBoxId(projectId, boxId)
    }

    fun deleteProjectDistribBoxPhotoByPath(thermalImagePath: String) {
        appRepository.deleteProjectDistribBoxPhotoByPath(thermalImagePath)
    }

    /**
     * List form of the query above: one projectId with many box ids, e.g. projectId 3 with boxId
     * [1, 2] covers both boxes in one LiveData.
     */
    fun getProjectDistribBoxPhotoByProjectIdAndInBoxId(projectId: Int, boxId: List<Int>): LiveData<List<ProjectDistriBoxPhotoJoin>> {
        return appRepository.getProjectDistribBoxPhotoByProjectIdAndInBoxId(projectId, boxId)
    }

    /**
     * Updates a project distribution box photo remark; infrared partial photos use
     * updateIrPartialPhotoRemarkById instead.
     */
    fun updatePhotoRemarkById(photoId: Long, remark: String) {
        appRepository.updatePhotoRemarkById(photoId, remark)
    }

    fun updateIrPartialPhotoRemarkById(photoId: Long, remark: String) {
        appRepository.updateIrPartialPhotoRemarkById(photoId, remark)
    }

    /**
     * Per-box photo counts for one project; getIrSectionPhotoCount below gives the per-section
     * counts.
     */
    fun getIrBoxPhotoCount(projectId: Int): LiveData<List<IrBoxPhotoCount>> {
        return appRepository.getIrBoxPhotoCount(projectId)
    }

    fun getIrSectionPhotoCount(projectId: Int): LiveData<List<IrSectionPhotoCount>> {
        return appRepository.getIrSectionPhotoCount(projectId)
    }

    /**
     * Counts are grouped by the given box table ids, which are Long like irBoxTableId rather than
     * Int box ids.
     */
    fun getIrPartialPhotoCount(boxTableId: List<Long>): LiveData<List<IrPartialPhotoCount>> {
        return appRepository.getIrPartialPhotoCount(boxTableId)
    }

    /**
     * Maps Long table ids to IrBoxDao.IrBoxId rows as observed data.
     */
    fun getIrBoxIdById(boxId: List<Long>): LiveData<List<IrBoxDao.IrBoxId>> {
        return appRepository.getIrBoxIdById(boxId)
    }

    /**
     * A one-time read, not LiveData; the nullable result reaches the caller unchanged.
     */
    fun getIrBoxById(boxId: Long): IrBoxEntity? {
        return appRepository.getIrBoxById(boxId)
    }

    /**
     * Sets the Boolean state of the box with table id boxId.
     */
    fun updateIrBoxById(boxId: Long, boxState: Boolean) {
        appRepository.updateIrBoxById(boxId, boxState)
    }

    /**
     * Overload selected by argument types: two Ints delete by project and box id.
     */
    fun deleteIrBox(projectId: Int, boxId: Int) {
        appRepository.deleteIrBox(projectId, boxId)
    }

    /**
     * Long overload: deleteIrBox(5L) goes here, deleting by table id instead of by the project and
     * box pair.
     */
    fun deleteIrBox(id: Long) {
        appRepository.deleteIrBox(id)
    }
}
