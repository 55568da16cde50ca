/*
 * Merges each emitted box list into a shared checkbox map, adding an entry for every box whose
 * boxState is false.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.alletor.hotbee.data.entitydao.IrBoxDao

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

class IrBoxCheckboxStatesCollector(private val checkboxStates: Ref.ObjectRef<SnapshotStateMap<Long, Boolean>>) : FlowCollector<List<IrBoxDao.IrBoxWithStar>> {
    override suspend fun emit(value: List<IrBoxDao.IrBoxWithStar>) {
        checkboxStates.element.putAll(value.filter { !it.irBoxEntity.boxState }.associate { irBox ->
            val irBoxId = irBox.irBoxEntity.id!!
            // Existing values are kept and new ids start unchecked: an absent id 7 becomes 7 to
            // false. Nothing is ever removed.
            irBoxId to (checkboxStates.element[irBoxId] ?: false)
        })
    }
}
