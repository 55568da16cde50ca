/*
 * Shows the network_unavailable string resource in a long toast; though marked suspend, it makes
 * no suspending call.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

@Suppress("SpellCheckingInspection")
private suspend fun showNetworkUnavailable(context: Context) {
    Toast.makeText(context, context.getString(R.string.network_unavailable), Toast.LENGTH_LONG)
        .show()
}
