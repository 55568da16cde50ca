/*
 * Two helpers close a download dialog and show the same long retry toast after a failed upload,
 * one for boxes and one for partials.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

/**
 * Hides the box dialog, not the partial one.
 */
fun showBoxUploadFailedToast(context: Context) {
    downloadBoxDlgState.show = false
    val failedToast = context.getString(R.string.box_upload_failed_please_retry)
    Toast.makeText(context, failedToast, Toast.LENGTH_LONG).show()
}

suspend fun showPartialBoxUploadFailedToast(context: Context) {
    // 通知
    downloadPartialDlgState.show = false
    Toast.makeText(
        context,
        context.getString(R.string.box_upload_failed_please_retry),
        Toast.LENGTH_LONG
    ).show()
}
