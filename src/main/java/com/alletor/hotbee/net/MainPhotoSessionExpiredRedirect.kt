/*
 * Shows a hard-coded session-expired toast, then starts LoginActivity in a new, cleared task.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.alletor.hotbee.LoginActivity

class MainPhotoSessionExpiredRedirect(
    private val context: Context
) {
    operator fun invoke() {
        Toast.makeText(
            context,
            "狀態過期，請重新登入！",
            Toast.LENGTH_LONG
        ).show()
        context.startActivity(
            Intent(context, LoginActivity::class.java).apply {
                // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK drops
                // the existing task so Back cannot return to it.
                flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        )
    }
}
