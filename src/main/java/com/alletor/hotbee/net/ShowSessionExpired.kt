/*
 * Toasts a session-expired message, then restarts the app at LoginActivity.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.alletor.hotbee.LoginActivity

private suspend fun showSessionExpired(context: Context) {
    Toast.makeText(context, "狀態過期，請重新登入！", Toast.LENGTH_LONG).show()
    val intent = Intent(context, LoginActivity::class.java)
    // NEW_TASK allows starting from any context; CLEAR_TASK empties the old task so Back cannot
    // return.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    context.startActivity(intent)
}
