/*
 * Star button callback that toggles a box's starred mark in the background, removing the mark when
 * it is set and adding it otherwise.
 */
package com.alletor.hotbee.navigation

import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.IrBoxDao.IrBoxWithStar
import com.alletor.hotbee.data.entitydao.IrBoxStarEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchStarToggle(private val coroutineScope: CoroutineScope, private val item: IrBoxWithStar, private val distriBoxViewModel: DistriBoxViewModel) : () -> Unit {
    override fun invoke() {
        // Runs on the IO dispatcher, so the view model's storage calls stay off the caller's
        // thread.
        coroutineScope.launch(Dispatchers.IO) {
            if (item.starState) {
                distriBoxViewModel.deleteIrBoxStarByProjectIdAndBoxId(
                    item.irBoxEntity.projectId, item.irBoxEntity.boxId
                )
            } else {
                // The entity constructor takes boxId before projectId, the reverse of the delete
                // call's argument order.
                distriBoxViewModel.addIrBoxStar(
                    IrBoxStarEntity(
                        item.irBoxEntity.boxId, item.irBoxEntity.projectId
                    )
                )
            }
        }
    }
}
