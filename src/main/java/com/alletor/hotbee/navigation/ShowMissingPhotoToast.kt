/*
 * Clears the shared downloadPartialDlgState show flag, then shows the
 * confirm_missing_take_partial_photo message as a long toast.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

suspend fun showMissingPhotoToast(context: Context) {
    downloadPartialDlgState.show = false
    Toast.makeText(
        context,
        context.getString(R.string.confirm_missing_take_partial_photo),
        Toast.LENGTH_LONG
    ).show()
}
