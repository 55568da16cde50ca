/*
 * Shows the server_request_timeout string resource as a long toast on the given context.
 */
package com.alletor.hotbee.net

import com.alletor.hotbee.R

fun showLogoutHotBeeTimeoutToast(context: android.content.Context) {
    // 顯示 Toast
    val toastMessage = context.getString(R.string.server_request_timeout)
    // LENGTH_LONG keeps the toast up longer than LENGTH_SHORT.
    val toast = android.widget.Toast.makeText(
        context,
        toastMessage,
        android.widget.Toast.LENGTH_LONG
    )
    toast.show()
}
