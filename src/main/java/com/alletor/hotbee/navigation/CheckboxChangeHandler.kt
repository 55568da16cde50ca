/*
 * Records a checkbox's new checked value in a shared state map, keyed by the row's entity id.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.alletor.hotbee.data.entitydao.IrBoxDao.IrBoxWithStar
import kotlin.jvm.internal.Ref

class CheckboxChangeHandler(private val checkboxStates: Ref.ObjectRef<SnapshotStateMap<Long, Boolean>>, private val item: IrBoxWithStar) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // A null id throws NullPointerException here.
        val id = item.irBoxEntity.id!!
        checkboxStates.element[id] = checked
    }

}
