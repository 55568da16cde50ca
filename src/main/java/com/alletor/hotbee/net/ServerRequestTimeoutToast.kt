/*
 * Shows the server_request_timeout string resource as a long toast in the given context whenever
 * show is called.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

class ServerRequestTimeoutToast(private val context: Context) {

    fun show() {
        Toast.makeText(
            context,
            context.getString(R.string.server_request_timeout),
            Toast.LENGTH_LONG
        ).show()
    }
}
