/*
 * Hides the download dialog, then tells the user with a long toast that no photo was taken.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast

import com.alletor.hotbee.R

fun showNoPhotoTakenToast(context: Context) {
    downloadBoxDlgState.show = false
    Toast.makeText(
        context,
        context.getString(R.string.no_take_any_photo),
        Toast.LENGTH_LONG
    ).show()
}
