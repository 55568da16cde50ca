/*
 * Shows the server_request_timeout string resource as a long toast whenever the instance is
 * invoked.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

class UploadSecProjDistriBoxPartPhotoTimeout(private val context: Context) {
    operator fun invoke() {
        Toast.makeText(context, context.getString(R.string.server_request_timeout), Toast.LENGTH_LONG).show()
    }
}
