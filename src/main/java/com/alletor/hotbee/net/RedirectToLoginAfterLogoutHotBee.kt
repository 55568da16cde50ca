/*
 * Shows the same expired-state toast and LoginActivity redirect as redirectToLoginAfterLogout,
 * using identical steps.
 */
package com.alletor.hotbee.net

import com.alletor.hotbee.LoginActivity

fun redirectToLoginAfterLogoutHotBee(context: android.content.Context) {
    // 1. 顯示 Toast
    android.widget.Toast.makeText(
        context,
        "狀態過期，請重新登入！",
        android.widget.Toast.LENGTH_LONG
    ).show()
    
    // 2. 跳轉到登入頁
    val intent = android.content.Intent(context, LoginActivity::class.java).apply {
        // CLEAR_TASK needs NEW_TASK alongside it, so earlier screens are cleared rather than left
        // beneath LoginActivity.
        flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or
                android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
    context.startActivity(intent)
}
