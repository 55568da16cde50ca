/*
 * Closes the download box dialog and shows the missing-partial-photo confirmation message as a
 * long toast.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

fun showMissingPartialPhotoToast(context: Context) {
    downloadBoxDlgState.show = false
    val missingPartialPhotoToast = context.getString(R.string.confirm_missing_take_partial_photo)
    Toast.makeText(context, missingPartialPhotoToast, Toast.LENGTH_LONG).show()
}
