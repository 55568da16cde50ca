/*
 * Shows the app's network_error string resource in a long toast and does nothing else.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

@Suppress("SpellCheckingInspection")
internal fun showNetworkError(context: Context) {
    Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG)
        .show()
}
