/*
 * Turns the "photoPath" route argument into a processed image and shows a preview of it. The path
 * is written to the shared MainActivity.thermalImagePath field. A LaunchedEffect keyed on that
 * field asks ProcessCsvViewModel to build a bitmap and save it as PNG. The composable observes the
 * view model's bitmap and CSV path as state, showing a centred spinner until the bitmap arrives.
 * It then derives the PNG path into MainActivity.originalImagePath and renders
 * IrPartialPhotoPreview.
 */
package com.alletor.hotbee.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.PhotoTypeSelectedViewModel
import com.alletor.hotbee.data.ProcessCsvViewModel
import com.alletor.hotbee.data.ThermalInterpolation
import com.alletor.hotbee.utils.TopAppBarState

class IrPartialPhotoPreviewEntry(
    private val thermalInterpolation: ThermalInterpolation,
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val photoTypeSelectedViewModel: PhotoTypeSelectedViewModel
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val context = LocalContext.current
        // This runs on every recomposition and is null when the entry has no arguments or no
        // "photoPath" key.
        MainActivity.thermalImagePath = backStackEntry.arguments?.getString("photoPath")

        // viewModel() returns the instance held by the current ViewModelStoreOwner, so the same
        // view model and its state survive recomposition.
        val processCsvViewModel: ProcessCsvViewModel = viewModel()
        val originalBitmap by processCsvViewModel.originalBitmap.observeAsState()

        val csvFilePathTemp = processCsvViewModel.csvFilePath.observeAsState()
        // 把csv文件路径转为字符串保存在csvFilePath中
        MainActivity.csvFilePath = csvFilePathTemp.value.toString()
        // (1) 获取指定thermalImagePath热数据，处理并保存为png格式
        // Repeat everytime the provided keys(thermalImagePath) change
        LaunchedEffect(MainActivity.thermalImagePath) {
            // Copied to a local because a mutable shared field cannot be smart-cast after the null
            // check.
            val thermalImagePath = MainActivity.thermalImagePath
            if (thermalImagePath != null) {
                processCsvViewModel.getOriginalBitmapAndSavePng(
                    context,
                    thermalImagePath,
                    thermalInterpolation
                )
            }
        }
        // 没有完成处理前阻塞式显示进度条
        if (originalBitmap == null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else {    // 完成处理后显示界面
            originalBitmap?.let {
                // The path must contain a dot. For "/d/p.csv", lastIndexOf gives 4, substring
                // gives "/d/p", and the result is "/d/p.png".
                val nameTempDotPos = MainActivity.thermalImagePath?.lastIndexOf(".")
                val nameTemp = MainActivity.thermalImagePath?.substring(0, nameTempDotPos!!)
                MainActivity.originalImagePath = "$nameTemp.png"

                // Receives the non-null bitmap from let together with the current thermal path.
                IrPartialPhotoPreview(
                    navHostController = navHostController,
                    topAppBarState = topAppBarState,
                    distriBoxViewModel = distriBoxViewModel,
                    thermalImgPath = MainActivity.thermalImagePath!!,
                    originalBitmap = it,
                    thermalInterpolation = thermalInterpolation,
                    distriBoxInfoViewModel = distriBoxInfoViewModel,
                    photoTypeSelectedViewModel = photoTypeSelectedViewModel,
                )
            }
        }
    }
}
