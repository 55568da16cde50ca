package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoQuotaEntity
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoTypeEntity

/**
 * 加载所有类型定义数据和配额数据到输入状态中
 */
fun loadPhotoData(
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    allPhotoTypes: MutableState<List<DistriBoxInitPhotoTypeEntity>>,
    distriBoxPhotoQuotas: MutableState<List<DistriBoxInitPhotoQuotaEntity>>,
) {
    // -----------------------------------------------------------------
    // 服务器系统类型定义数据
    // -----------------------------------------------------------------
    allPhotoTypes.value = distriBoxViewModel.allDistriBoxPhotoTypes

    // -----------------------------------------------------------------
    // 配额箱的照片配额数据
    // -----------------------------------------------------------------
    distriBoxPhotoQuotas.value =
        distriBoxViewModel.getPhotoQuotaWithDistriBoxId( distriBoxInfoViewModel.boxId!! )
}
