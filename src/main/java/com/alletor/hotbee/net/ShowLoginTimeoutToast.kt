/*
 * Shows the server_request_timeout string resource to the user as a long toast.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

// ==================== Toast 函数 ====================
fun showLoginTimeoutToast(context: Context) {
    // getString throws Resources.NotFoundException if the id has no resource.
    val toastMessage = context.getString(R.string.server_request_timeout)
    val toast = Toast.makeText(context, toastMessage, Toast.LENGTH_LONG)
    toast.show()
}
