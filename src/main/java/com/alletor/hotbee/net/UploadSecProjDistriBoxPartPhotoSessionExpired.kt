/*
 * When invoked, shows a fixed session-expired message as a long toast, then sends the user to
 * LoginActivity.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.alletor.hotbee.LoginActivity

class UploadSecProjDistriBoxPartPhotoSessionExpired(private val context: Context) {
    operator fun invoke() {
        Toast.makeText(context, "狀態過期，請重新登入！", Toast.LENGTH_LONG).show()
        val intent = Intent(context, LoginActivity::class.java).apply {
            // NEW_TASK is needed when the context is not an activity, and CLEAR_TASK drops the
            // existing back stack.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        context.startActivity(intent)
    }
}
