/*
 * Warns the user with a long toast that their state expired, then opens LoginActivity as a fresh
 * task.
 */
package com.alletor.hotbee.net

import com.alletor.hotbee.LoginActivity

fun redirectToLoginAfterLogout(context: android.content.Context) {
    // 1. 顯示 Toast
    android.widget.Toast.makeText(
        context,
        "狀態過期，請重新登入！",
        android.widget.Toast.LENGTH_LONG
    ).show()
    
    // 2. 跳轉到登入頁
    val intent = android.content.Intent(context, LoginActivity::class.java).apply {
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK empties the
        // existing task first.
        flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or
                android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
    context.startActivity(intent)
}
