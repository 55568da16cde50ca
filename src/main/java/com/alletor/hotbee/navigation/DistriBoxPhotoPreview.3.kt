package com.alletor.hotbee.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.RectF
import android.util.Log
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.data.PhotoTypeSelectedViewModel
import com.alletor.hotbee.data.ThermalInterpolation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.Rect
import org.opencv.core.Scalar
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc

internal var overheatPntBmp: Bitmap? = null //儲存電力火災過熱偵測畫面像素, 藍色代表過熱
private var overheatRgnCents: MutableList<Point>? = null //儲存每個過熱區域中心點, 及方便標上過熱編號在區域上
private var overheatRgnRects: MutableList<RectF>? = null //儲存過熱區域矩形, 能將過熱區域全部矩形標上


@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun PhotoAngleDropDownMenu(items: List<String>, photoTypeSelectedViewModel: PhotoTypeSelectedViewModel, label: String){
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded,
        onExpandedChange = { expanded = !expanded }
    ){
        // Read-only, so the value changes only through the menu items below.
        TextField(value = photoTypeSelectedViewModel.angle,
                onValueChange = { },
                readOnly = true,
                label = { Text(label) },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)})

        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            items.forEach { selectPhotoAngle ->
                DropdownMenuItem(onClick = {
                    photoTypeSelectedViewModel.angle = selectPhotoAngle
                    expanded = false
                    Log.w("拍攝角度", selectPhotoAngle)
                }) { Text(selectPhotoAngle) }
            }
        }
    }
}


private fun findOverheatPoints(thermalInterpolation: ThermalInterpolation){ //尋找畫面中之過熱區域(配電盒圖片)
    runBlocking {
        overheatPntBmp?.eraseColor(Color.argb(0, 0, 0, 0)) //全部清空

        val jobList = ArrayList<Job>()
        val height = overheatPntBmp!!.height
        val width = overheatPntBmp!!.width
        for (y in 0 until height) {
            // One coroutine per row, so no two jobs write the same pixel; runBlocking returns only
            // after every row job is joined.
            val job = launch(Dispatchers.Default){
                for (x in 0 until width) {
                    // Temperature is scaled by 100 before the threshold test, so 65.3 becomes
                    // 6530.0.
                    val T = thermalInterpolation.getPixelTemperature(x, y) * 100.0
                    if (T >= MainActivity.overheatThreshold) {
                        overheatPntBmp!!.setPixel(x, y, Color.argb(255, 0, 0, 255))
                    }
                }
            }
            jobList.add(job)
        }
        for(j in jobList) j.join()
    }
}

private fun labelOverheatRegions(){ //從剛產生的過熱Bitmap影像中標記出過熱區域
    val mat = Mat()
    Utils.bitmapToMat(overheatPntBmp, mat) //bitmap轉mat
    Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGB2GRAY) //轉換顏色

    Imgproc.threshold(mat, mat, 50.0, 255.0, Imgproc.THRESH_BINARY)

    val ccLabels = Mat()
    val ccStats = Mat()
    val ccCentroids = Mat()
    // Label 0 is the background, so regions number ccNum - 1; 8-connectivity joins diagonally
    // touching pixels into one region.
    val ccNum = Imgproc.connectedComponentsWithStats(mat, ccLabels, ccStats, ccCentroids, 8) // 8 Neighborhood
    Log.i("電氣火災預警功能", "Num of overheat regions: ${ccNum - 1}")

    // 忽略第一個標籤（背景色）
    overheatRgnCents = ArrayList<Point>()
    overheatRgnRects = ArrayList<RectF>()


    for (i in 1 until ccCentroids.rows()) {
        // 取得每個區域的中心點
        val centX = ccCentroids.get(i, 0)[0]
        // Centroids are one row per label, with x in column 0 and y in column 1; they are
        // truncated to int.
        val centY = ccCentroids.get(i, 1)[0]
        overheatRgnCents!!.add(Point(centX.toInt(), centY.toInt()))
        // 取得每個區域的矩形邊框
        val left = ccStats.get(i, Imgproc.CC_STAT_LEFT)[0]
        val top = ccStats.get(i, Imgproc.CC_STAT_TOP)[0]
        val width = ccStats.get(i, Imgproc.CC_STAT_WIDTH)[0]
        val height = ccStats.get(i, Imgproc.CC_STAT_HEIGHT)[0]
        // RectF's right and bottom hold the region's width and height, not corner coordinates;
        // drawOverheatRegions reads them back as OpenCV Rect width and height.
        overheatRgnRects!!.add(RectF(left.toFloat(), top.toFloat(), width.toFloat(), height.toFloat()))
    }


    MainActivity.setOverheatRgnNum(overheatRgnCents!!.size)
}

private fun drawOverheatRegions(originalBitmap: Bitmap, thermalBitmap: Bitmap, oriOverheatRectImagePath: String, therOverheatRectImagePath: String){
    val oriMat = Mat()
    Utils.bitmapToMat(originalBitmap, oriMat) //bitmap轉mat
    // bitmapToMat yields RGBA; this drops alpha and gives BGR order for imwrite, so Scalar(0, 0,
    // 255) draws red.
    Imgproc.cvtColor(oriMat, oriMat, Imgproc.COLOR_RGB2BGR) //轉換顏色

    val thermalMat = Mat()
    Utils.bitmapToMat(thermalBitmap, thermalMat) //bitmap轉mat
    Imgproc.cvtColor(thermalMat, thermalMat, Imgproc.COLOR_RGB2BGR) //轉換顏色

    // Index i matches overheatRgnCents because both lists are filled in the same loop; numbers
    // drawn start at 1. Nothing is drawn if the lists are null.
    overheatRgnRects?.forEachIndexed { i, it ->
        Imgproc.rectangle(oriMat, Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt()), Scalar(0.0, 0.0, 255.0, 255.0), 5)
        Imgproc.putText(oriMat, (i + 1).toString(), org.opencv.core.Point(overheatRgnCents!![i].x.toDouble(), overheatRgnCents!![i].y.toDouble()), 2, 2.0, Scalar(255.0, 255.0, 255.0, 255.0), 3)

        Imgproc.rectangle(thermalMat, Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt()), Scalar(0.0, 0.0, 255.0, 255.0), 5)
        Imgproc.putText(thermalMat, (i + 1).toString(), org.opencv.core.Point(overheatRgnCents!![i].x.toDouble(), overheatRgnCents!![i].y.toDouble()), 2, 2.0, Scalar(255.0, 255.0, 255.0, 255.0), 3)
    }

    Imgcodecs.imwrite(oriOverheatRectImagePath, oriMat)
    Imgcodecs.imwrite(therOverheatRectImagePath, thermalMat)
}

/**
 * Unwraps nested ContextWrappers until an Activity is found; returns null if there is none.
 */
fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}
