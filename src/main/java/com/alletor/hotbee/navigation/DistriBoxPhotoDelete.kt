/*
 * Handles a delete request for one box photo. A main photo (typeIndex 0) is refused with a toast
 * while hasSub is true. Any other photo only has its path set up and the confirmation dialog
 * shown.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ImagePath

/**
 * Asks to delete a box photo. The main (whole-box) photo cannot go while other photos remain.
 */
class DistriBoxPhotoDelete(
    private val photo: ProjectDistriBoxPhotoJoin,
    private val hasSub: Boolean,
    private val context: Context,
    private val dlgState: DialogState,
    private val imgPath: ImagePath,
) : () -> Unit {
    override fun invoke() {
        // The refusal applies only when both conditions hold. A main photo with no sub photos goes
        // on to the dialog like any other photo.
        if (photo.projectDistriBoxPhotoEntity.typeIndex == 0 && hasSub) {
            Toast.makeText(context, context.getString(R.string.cannot_delete_main_photo), Toast.LENGTH_LONG).show()
        } else {
            // This method deletes nothing itself. It fills imgPath for the chosen photo before
            // setting the flag that shows the dialog.
            setupImagePath(imgPath, photo)
            dlgState.show = true
        }
    }
}
