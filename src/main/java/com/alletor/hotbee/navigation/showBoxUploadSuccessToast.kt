package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast

import com.alletor.hotbee.R

private fun showBoxUploadSuccessToast(context: Context) {
    // Unlike the failure toasts, this leaves the download-box dialog state unchanged.
    Toast.makeText(
        context,
        context.getString(R.string.box_upload_success),
        Toast.LENGTH_LONG
    ).show()
}
