/*
 * Shows the network_unavailable string resource as a long toast on the given context.
 */
package com.alletor.hotbee.net

import com.alletor.hotbee.R

// ==================== Toast 函数 ====================
fun showLogoutHotBeeNetworkUnavailableToast(context: android.content.Context) {
    // The message is looked up fresh on each call, following the context's current configuration.
    val toastMessage = context.getString(R.string.network_unavailable)
    val toast = android.widget.Toast.makeText(context, toastMessage, android.widget.Toast.LENGTH_LONG)
    toast.show()
}
