/*
 * Hides the download dialog, then shows a long toast saying no box was selected for upload.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast

import com.alletor.hotbee.R

fun showNoUploadBoxSelectedToast(context: Context) {
    downloadBoxDlgState.show = false
    Toast.makeText(
        context,
        context.getString(R.string.no_selected_upload_box),
        Toast.LENGTH_LONG
    ).show()
}
