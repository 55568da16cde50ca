/*
 * Shows the network_unavailable string resource as a long toast on the given context.
 */
package com.alletor.hotbee.net

import android.content.Context
import com.alletor.hotbee.R

fun showLogoutNetworkUnavailableToast(context: Context) {
    // A missing resource id makes getString throw.
    val toastMessage = context.getString(R.string.network_unavailable)
    val toast = android.widget.Toast.makeText(context, toastMessage, android.widget.Toast.LENGTH_LONG)
    toast.show()
}
