package com.alletor.hotbee.utils

/**
 * The files of one photo, filled from its row before the delete dialog opens.
 */
class ImagePath {
    var thermalImagePath: String? = null
    var originalImagePath: String? = null
    var csvFilePath: String? = null
    var thermalOverheatRectImagePath: String? = null
    var originalOverheatRectImagePath: String? = null
}
