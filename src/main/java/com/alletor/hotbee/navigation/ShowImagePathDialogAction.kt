/*
 * A click callback that marks the image-path dialog as shown and then fills the shared ImagePath
 * holder from the given item through setupImagePath.
 */
package com.alletor.hotbee.navigation

import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ImagePath

class ShowImagePathDialogAction (
    private val dlgState: DialogState,
    private val imgPath: ImagePath,
    private val item: IrPartialWithPhoto,
) : () -> Unit
{
    override fun invoke() {
        dlgState.show = true
        setupImagePath(imgPath, item)
    }
}
