/*
 * Shows the network_unavailable string resource as a long toast in the given context whenever show
 * is called.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

class NetworkUnavailableToast(private val context: Context) {

    fun show() {
        Toast.makeText(
            context,
            context.getString(R.string.network_unavailable),
            Toast.LENGTH_LONG
        ).show()
    }
}
