/*
 * Shows the network_error string resource as a long toast in the given context whenever show is
 * called.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

class NetworkErrorToast(private val context: Context) {

    fun show() {
        Toast.makeText(
            context,
            context.getString(R.string.network_error),
            Toast.LENGTH_LONG
        ).show()
    }
}
