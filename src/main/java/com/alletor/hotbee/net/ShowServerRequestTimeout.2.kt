package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

/**
 * Shows the timeout text as a long toast; call from a thread with a Looper.
 */
internal fun showServerRequestTimeout(context: Context) {
    Toast.makeText(context, context.getString(R.string.server_request_timeout), Toast.LENGTH_LONG)
        .show()
}
