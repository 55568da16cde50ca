package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

/**
 * Shows the generic network error as a long toast, same threading rule as other toasts.
 */
internal fun showNetworkError(context: Context) {
    Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG)
        .show()
}
