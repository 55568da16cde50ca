/*
 * Keeps a CSV temperature grid as strings and maps a pixel position to a grid cell by scaling each
 * coordinate proportionally. maxTemp scans the rows in parallel for the highest numeric value.
 * setThermal2D must be called before interpolate.
 */
package com.alletor.hotbee.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking

// 按坐标比例取温度值
class ThermalInterpolation {
    private var thermal2D: Array<Array<String>>? = null
    // 存储csv文件温度的二维数组

    fun setThermal2D(array: Array<Array<String>>) {
        thermal2D = array
    }

    fun interpolate(x: Int, xMax: Int, y: Int, yMax: Int): String
    {
        // Example: 160 columns, x=320, xMax=640 gives column 80. x must stay below xMax, or the
        // index reaches the row size.
        val interpolatedX = (thermal2D!![0].size.toDouble() * x / xMax).toInt()
        val interpolatedY = (thermal2D!!.size.toDouble() * y / yMax).toInt()
        return thermal2D!![interpolatedY][interpolatedX]
    }

    /**
     * @return 返回二维数组中的最大值
     * */
    fun maxTemp(): Double? = runBlocking {
        // Returns null when no grid has been set.
        val t2D = thermal2D ?: return@runBlocking null
        t2D.asSequence().map { row ->
            async(Dispatchers.Default) {
                    // Cells that are not numbers are skipped, and a row with no numbers gives
                    // null, which is filtered out below.
                    row.mapNotNull { it.toDoubleOrNull() }.maxOrNull() }
        }.toList().awaitAll().filterNotNull().maxOrNull()
    }
}
