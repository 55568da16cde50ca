/*
 * Holds process-wide mutable overheat results. highestTemp starts at -Double.MAX_VALUE, so any
 * real reading is greater; the paths start null or empty.
 */
package com.alletor.hotbee

import android.graphics.Point

object OverheatRegionStore {
    var highestTempPnt: Point? = null
    var overheatRgnNum: Int = 0
    var highestTemp: Double = -Double.MAX_VALUE

    var originalImagePath: String? = null
    var originalOverheatRectImagePath: String? = null
    var thermalImagePath: String? = null
    var thermalOverheatRectImagePath: String? = null
    var csvFilePath: String = ""
}
