/*
 * Shows the server_request_timeout string resource as a long toast on the context.
 */
package com.alletor.hotbee.net

import com.alletor.hotbee.R

fun showLogoutTimeoutToast(context: android.content.Context) {
    val toastMessage = context.getString(R.string.server_request_timeout)
    // Needs a thread with a Looper.
    val toast = android.widget.Toast.makeText(context, toastMessage, android.widget.Toast.LENGTH_LONG)
    toast.show()
}
