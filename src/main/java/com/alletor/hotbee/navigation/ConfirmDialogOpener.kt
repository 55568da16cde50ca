/*
 * Click callback for a row that first stores the row's boxId as the confirmation dialog's target,
 * then marks the current dialog state as shown.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState
import com.alletor.hotbee.data.entitydao.IrBoxDao.IrBoxWithStar
import com.alletor.hotbee.utils.DialogState

class ConfirmDialogOpener(private val item: IrBoxWithStar, private val confirmDlgBoxId: MutableState<Int?>, private val confirmDlgState: MutableState<DialogState>) :
    () -> Unit {
    override fun invoke() {
        confirmDlgBoxId.value = item.irBoxEntity.boxId
        confirmDlgState.value.show = true
    }
}
