/*
 * Turns one row of a flat, row-major DoubleArray into strings, one per column.
 */
package com.alletor.hotbee.utils

internal suspend fun thermalCsvRow(
    width: Int,
    csvData: DoubleArray,
    rowIndex: Int,
): Array<String> {
    // For example, row 2 with width 3 reads indices 6, 7 and 8.
    val startIdx = rowIndex * width
    return Array(size = width) { col ->
        csvData[startIdx + col].toString()
    }
}
