/*
 * Shows a long toast with the localized box upload success message and leaves the download dialog
 * state untouched.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast

import com.alletor.hotbee.R

fun showBoxUploadSuccessToast(context: Context) {
    val successToast = context.getString(R.string.box_upload_success)
    Toast.makeText(context, successToast, Toast.LENGTH_LONG).show()
}
