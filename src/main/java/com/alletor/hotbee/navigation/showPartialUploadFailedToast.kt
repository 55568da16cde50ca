/*
 * Closes the download dialog and shows a long toast asking the user to retry after some uploads
 * failed.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast

import com.alletor.hotbee.R

fun showPartialUploadFailedToast(context: Context) {
    downloadBoxDlgState.show = false
    Toast.makeText(
        context,
        context.getString(R.string.partial_upload_failed_please_retry),
        Toast.LENGTH_LONG
    ).show()
}
