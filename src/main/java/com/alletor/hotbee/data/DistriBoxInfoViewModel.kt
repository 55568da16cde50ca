/*
 * Holds the current selection for the distribution-box screens: project, area, section, box, the
 * photo being shown, and the infrared ids. Only selectedDate and irBoxCount use Compose state, so
 * only writes to them trigger recomposition.
 */
package com.alletor.hotbee.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

import coil.compose.AsyncImagePainter

import java.util.Calendar

class DistriBoxInfoViewModel: ViewModel() {
    var mode: Int? = null
    var projectId: Int? = null
    var areaName: String? = null
    var factoryRegionName: String? = null
    var projectName: String? = null
    var sectionName: String? = null
    var boxId: Int? = null
    var boxName: String? = null
    var showImageId: Long? =  null
    var showImageRemark: String? = null
    var showImage: AsyncImagePainter? = null
    var isNavigatingToTakePhotoActivity = false
    /**
     * Compose state, unlike the plain vars above, so UI reading it redraws when a date is picked.
     */
    var selectedDate: Calendar? by mutableStateOf(null)

    // Infrared photo
    var irFactoryRegionId: Int? = null
    var irFactoryId: Int? = null
    var irProjectId: Int? = null
    var irSectionId: Int? = null
    var irBoxId: Int? = null
    var irSectionName: String? = null
    var irBoxName: String? = null
    var irResultBoxId: Int? = null
    var irAreaId: Int? = null
    var irPartialId: Int? = null
    var irSectionTableId: Long? = null
    var irProjectName: String? = null
    var irFactoryName: String? = null
    var irBoxTableId: Long? = null
    /**
     * Compose state, so UI that reads the infrared box count updates when it is reassigned.
     */
    var irBoxCount: Int? by mutableStateOf(null)

}
