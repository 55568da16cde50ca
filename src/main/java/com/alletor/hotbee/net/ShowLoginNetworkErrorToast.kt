/*
 * Shows the network_error string resource as a long toast on the given context.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

fun showLoginNetworkErrorToast(context: Context) {
    // Resolved through the context, so the text follows its locale.
    val toastMessage = context.getString(R.string.network_error)
    val toast = Toast.makeText(context, toastMessage, Toast.LENGTH_LONG)
    toast.show()
}
