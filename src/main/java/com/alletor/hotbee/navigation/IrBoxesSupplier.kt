/*
 * Exposes a Compose State holding the box list as a no-argument function that returns its current
 * value.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.State

import com.alletor.hotbee.data.entitydao.IrBoxDao

private class IrBoxesSupplier(private val irBoxes: State<List<IrBoxDao.IrBoxWithStar>>) : Function0<List<IrBoxDao.IrBoxWithStar>> {
    override fun invoke(): List<IrBoxDao.IrBoxWithStar> {
        return irBoxes.value
    }
}
