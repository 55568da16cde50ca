/*
 * Hands the thermal image path stored on MainActivity to the CSV view model. The view model gets
 * it along with the context and interpolation helper, inside a suspending call.
 */
package com.alletor.hotbee.navigation

import android.content.Context

import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.data.ProcessCsvViewModel
import com.alletor.hotbee.data.ThermalInterpolation

class ProcessThermalImageEffect(
    private val viewModel: ProcessCsvViewModel,
    private val context: Context,
    private val thermalInterpolation: ThermalInterpolation,
) {

    suspend operator fun invoke() {
        // The path is read once into a local, so the null check and the call below use the same
        // value.
        val thermalImagePath = MainActivity.thermalImagePath
        // With no stored path, nothing is done.
        if (thermalImagePath != null) {
            viewModel.getOriginalBitmapAndSavePng(
                context, thermalImagePath, thermalInterpolation
            )
        }
    }
}
