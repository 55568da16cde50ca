package com.alletor.hotbee.navigation

import android.content.Context
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.alletor.hotbee.R
import com.alletor.hotbee.data.PhotoTypeSelectedViewModel
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoEntity
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoQuotaEntity
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoTypeEntity
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin


/**
 * Stays -1 until prepareProjectPhotoTypeOptions has run on a non-empty list.
 */
private var customIndex: Int = -1


private fun getUserScaleFactor(state: MutableState<Float>): Float = state.value
private fun setUserScaleFactor(state: MutableState<Float>, value: Float) { state.value = value }
private fun getOffsetX(state: MutableState<Float>): Float = state.value
private fun setOffsetX(state: MutableState<Float>, value: Float) { state.value = value }
private fun getOffsetY(state: MutableState<Float>): Float = state.value
private fun setOffsetY(state: MutableState<Float>, value: Float) { state.value = value }
private fun getAspectRatio(state: MutableState<Float>): Float = state.value
private fun setAspectRatio(state: MutableState<Float>, value: Float) { state.value = value }
private fun getImageAlpha(state: MutableState<Float>): Float = state.value
private fun setImageAlpha(state: MutableState<Float>, value: Float) { state.value = value }
private fun getTapImgX(state: MutableState<Float>): Float = state.value
private fun setTapImgX(state: MutableState<Float>, value: Float) { state.value = value }
private fun getTapImgY(state: MutableState<Float>): Float = state.value
private fun setTapImgY(state: MutableState<Float>, value: Float) { state.value = value }
private fun getImgW(state: MutableState<Float>): Float = state.value
private fun setImgW(state: MutableState<Float>, value: Float) { state.value = value }
private fun getImgH(state: MutableState<Float>): Float = state.value
private fun setImgH(state: MutableState<Float>, value: Float) { state.value = value }
private fun getLabelOverheat(state: MutableState<Boolean>): Boolean = state.value
private fun setLabelOverheat(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun isFindOverheatPointDone(state: MutableState<Boolean>): Boolean = state.value
private fun setFindOverheatPointDone(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getDistriBoxPhotoQuotas(state: MutableState<List<DistriBoxInitPhotoQuotaEntity>?>): List<DistriBoxInitPhotoQuotaEntity>? = state.value
private fun setDistriBoxPhotoQuotas(state: MutableState<List<DistriBoxInitPhotoQuotaEntity>?>, value: List<DistriBoxInitPhotoQuotaEntity>?) { state.value = value }
private fun getAllPhotoTypes(state: MutableState<List<DistriBoxInitPhotoTypeEntity>?>): List<DistriBoxInitPhotoTypeEntity>? = state.value
private fun setAllPhotoTypes(state: MutableState<List<DistriBoxInitPhotoTypeEntity>?>, value: List<DistriBoxInitPhotoTypeEntity>?) { state.value = value }
private fun getBtnState(state: MutableState<Boolean>): Boolean = state.value
private fun setBtnState(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getRemark(state: MutableState<String>): String = state.value
private fun setRemark(state: MutableState<String>, value: String) { state.value = value }
private fun getOriImageScale(state: MutableState<Float>): Float = state.value
private fun setOriImageScale(state: MutableState<Float>, value: Float) { state.value = value }


/* 初始化照片类型下拉框的所有选项 */
private fun prepareInitPhotoTypeOptions(
    allPhotoTypes: List<DistriBoxInitPhotoTypeEntity>?,
    distriBoxPhotos: List<DistriBoxInitPhotoEntity>?,
    distriBoxPhotoQuotas: List<DistriBoxInitPhotoQuotaEntity>?,
    photoTypeOptions: ArrayList<String>)
{
    // If either list is null, no option is added. A null photo list counts as zero uploaded.
    if (allPhotoTypes != null && distriBoxPhotoQuotas != null) {
        for (photoTypeEntity in allPhotoTypes) {
            /* 拿到该位号照片对应的类型的最大上限 */
            var max = 0
            // A type with no quota entry keeps max 0, so only type 8 can still be offered for it.
            // The first matching quota wins.
            for (quotaEntity in distriBoxPhotoQuotas) {
                if (quotaEntity.photoTypeId == photoTypeEntity.typeId) {
                    max = quotaEntity.quota
                    break
                }
            }

            /* 拿到该位号照片当前已上传的数量 */
            var current = 0
            if (distriBoxPhotos != null) {
                for (photoEntity in distriBoxPhotos) {
                    if (photoEntity.photoTypeId == photoTypeEntity.typeId) {
                        current++
                    }
                }
            }

            /* 只有其他照片类型才能一直用 */
            if (photoTypeEntity.typeId == 8 || max - current > 0) {
                // Options are appended to the caller's list, which is never cleared here.
                photoTypeOptions.add(
                    photoTypeEntity.typeName)
            }
        }
    }
}


private fun prepareProjectPhotoTypeOptions(
    context: Context,
    distriBoxPhotos: List<ProjectDistriBoxPhotoJoin>?,
    photoTypeOptions: ArrayList<String>)
{
    if (distriBoxPhotos == null) {
        return
    }

    // An empty list offers only the whole-box photo. A null list adds nothing.
    if (distriBoxPhotos.isNotEmpty()) {
        var photoExist: MutableList<Boolean>? = null

        /* 获取该区域所需最大过热点数量 */
        for (photo in distriBoxPhotos) {
            if (photo.projectDistriBoxPhotoEntity.typeIndex == 0) {
                // Slot 0 stands for the typeIndex 0 photo and slots 1..overheatRegionNum for the
                // overheat points. Without a typeIndex 0 photo the list stays null, so no overheat
                // options are offered, only "customize".
                photoExist = MutableList(1 + photo.projectDistriBoxPhotoEntity.overheatRegionNum) {false}
                break
            }
        }

        var minIndex = -1

        /* 获取是否该过热点的照片已经被保存 */
        for (distriBoxPhoto in distriBoxPhotos) {
            if (distriBoxPhoto.projectDistriBoxPhotoEntity.typeIndex < 0) {     // 其他照片
                // Each negative index at or below the running value moves it one below that index,
                // so it ends one below the smallest "other" index seen, in any order. Indices -1
                // and -3 give -4; with none, it stays -1.
                if (minIndex >= distriBoxPhoto.projectDistriBoxPhotoEntity.typeIndex) {
                    minIndex = distriBoxPhoto.projectDistriBoxPhotoEntity.typeIndex - 1
                }
            } else {
                // A typeIndex above overheatRegionNum is out of range for this list and throws.
                photoExist?.set(distriBoxPhoto.projectDistriBoxPhotoEntity.typeIndex, true)
            }
        }

        // This shared file-level value is overwritten on each call with a non-empty list. Null or
        // empty input leaves the previous value in place.
        customIndex = minIndex

        // Slot 0 is skipped, so the whole-box photo never appears as an overheat option. A missing
        // point 2 is listed as the overheat text followed by "2".
        photoExist?.forEachIndexed {index, exist ->
            if (!exist && index != 0) {
                photoTypeOptions.add(
                    context.getString(R.string.distri_box_photo_overheat) + index
                )
            }
        }

        photoTypeOptions.add(
            context.getString(R.string.customize))
    } else {
        photoTypeOptions.add(context.getString(R.string.distri_box_photo_whole))
    }
}


/* 照片类型下拉框 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun PhotoTypeDropDownMenu(
    items: MutableList<String>,
    photoTypeSelectedViewModel: PhotoTypeSelectedViewModel,
    label: String
)
{
    // remember keeps the open or closed state across recompositions of this menu.
    val expanded = remember { mutableStateOf(false) }

    ExposedDropdownMenuBox(
        expanded = isExpanded(expanded = expanded),
        onExpandedChange = {
            setExpanded(expanded = expanded, !isExpanded(expanded))
        })
    {

        // The field is read-only and changes only when a menu item is picked, which writes
        // typeName into the view model.
        TextField(
            value = photoTypeSelectedViewModel.typeName,
            onValueChange = {},
            readOnly = true,
            label = { Text(text = label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = isExpanded(expanded = expanded)) }
        )

        ExposedDropdownMenu(
            expanded = isExpanded(expanded = expanded),
            onDismissRequest = { setExpanded(expanded = expanded, false) })
        {
            items.forEach { item ->
                DropdownMenuItem(onClick = {
                    photoTypeSelectedViewModel.typeName = item
                    setExpanded(expanded = expanded, false)
                }) {
                    Text(text = item)
                }
            }
        }
    }
}
