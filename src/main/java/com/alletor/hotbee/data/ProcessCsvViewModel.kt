/*
 * Loads a thermal photo as a bitmap on the IO dispatcher, passing the CSV path and the
 * interpolation helper to getOriginalImage, then reports the outcome through LiveData. If no
 * bitmap comes back, it posts true to shouldNavigateBack and stops. Otherwise it posts csvFilePath
 * first, writes the bitmap as a PNG beside the source photo, and posts originalBitmap only once
 * that write has finished. Observers therefore see the CSV path before the bitmap.
 */
package com.alletor.hotbee.data

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alletor.hotbee.utils.getOriginalImage
import com.alletor.hotbee.utils.saveBitmapToPng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File

class ProcessCsvViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Holds the bitmap only after its PNG copy has been written.
     */
    private val _originalBitmap = MutableLiveData<Bitmap>()
    val originalBitmap: LiveData<Bitmap> get() = _originalBitmap

    private val _csvFilePath = MutableLiveData<String>()
    val csvFilePath: LiveData<String> get() = _csvFilePath

    /**
     * Only ever set to true, on a failed load; nothing here resets it.
     */
    private val _shouldNavigateBack = MutableLiveData<Boolean>()
    val shouldNavigateBack: LiveData<Boolean> get() =  _shouldNavigateBack

    // 获取原始图像并保存为png文件
    fun getOriginalBitmapAndSavePng(
        context: Context,
        thermalImagePath: String,
        thermalInterpolation: ThermalInterpolation
    ) {
        viewModelScope.launch(Dispatchers.IO) {

            // The temperatures go to Documents/Flir/<photo name>.csv, where deleteOldImageAndCSVFiles
            // looks for them.
            val csvFilePath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "Flir/" + File(Uri.parse(thermalImagePath).path!!).nameWithoutExtension + ".csv").path
            // 获取原始图像
            val originalBitmapDeferred = async {
                getOriginalImage(context, thermalImagePath, csvFilePath, thermalInterpolation)
            }
            // Awaited at once, so the load completes before anything else in this coroutine runs.
            val originalBitmap = originalBitmapDeferred.await()

            // 原始热成像图获取失败，通知返回
            if (originalBitmap == null) {
                // postValue is used because this runs on an IO thread, not the main thread.
                _shouldNavigateBack.postValue(true)
                return@launch
            }
            _csvFilePath.postValue(csvFilePath)

            //保存为png文件
            val savePngDeferred = async {
                // Swaps the last extension, for example "/a/IMG_1.jpg" becomes "/a/IMG_1.png". The
                // path needs a '.', or lastIndexOf gives -1 and substring throws.
                val originalImagePath = thermalImagePath.substring(
                    0, thermalImagePath.lastIndexOf(".")
                ) + ".png"
                saveBitmapToPng(originalBitmap, originalImagePath)
                return@async originalBitmap
            }
            _originalBitmap.postValue(savePngDeferred.await())
        }
    }
}
