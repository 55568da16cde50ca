/*
 * Shows a long toast saying the session state expired, then opens LoginActivity.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.alletor.hotbee.LoginActivity

class ExpiredLoginRedirect(private val context: Context) {
    fun run() {
        Toast.makeText(context, "狀態過期，請重新登入！", Toast.LENGTH_LONG).show()

        val intent = Intent(context, LoginActivity::class.java).apply {
            // CLEAR_TASK with NEW_TASK empties the existing task, so Back cannot return to screens
            // that relied on the expired login.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }
}
