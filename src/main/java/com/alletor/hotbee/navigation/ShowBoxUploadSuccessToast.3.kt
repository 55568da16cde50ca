package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

suspend fun showBoxUploadSuccessToast(context: Context) {
    // Toast.makeText needs a thread with a Looper, so call this from the main thread.
    Toast.makeText(
        context,
        context.getString(R.string.box_upload_success),
        Toast.LENGTH_LONG
    ).show()
}
