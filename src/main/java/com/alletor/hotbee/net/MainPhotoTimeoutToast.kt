/*
 * Shows a long toast with the app's server-request-timeout string resource for the given context.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast

import com.alletor.hotbee.R

class MainPhotoTimeoutToast(
    private val context: Context
) {
    operator fun invoke() {
        Toast.makeText(
            context,
            context.getString(R.string.server_request_timeout),
            Toast.LENGTH_LONG
        ).show()
    }
}
