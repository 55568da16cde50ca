/*
 * Shows the network_error string resource as a long toast, through fully qualified Android names.
 */
package com.alletor.hotbee.net

import com.alletor.hotbee.R

fun showLogoutHotBeeNetworkErrorToast(context: android.content.Context) {
    val toastMessage = context.getString(R.string.network_error)
    // Toast.makeText needs a thread with a Looper, normally the main thread.
    val toast = android.widget.Toast.makeText(context, toastMessage, android.widget.Toast.LENGTH_LONG)
    toast.show()
}
