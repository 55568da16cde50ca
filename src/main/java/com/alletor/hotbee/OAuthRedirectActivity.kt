/*
 * Handles a deep link whose query parameter payload holds URL-encoded JSON, decodes it and reads
 * main_token and hotbee_token to pick the next screen. With a usable hotbee_token, both tokens go
 * into AppSharedPreferences and MainActivity starts as a fresh task. Otherwise both stored tokens
 * are overwritten with empty strings, a toast is shown, a logout page opens in a Custom Tab and
 * LoginActivity starts 1.5 seconds later. Without a payload it goes straight to LoginActivity.
 */
package com.alletor.hotbee

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.browser.customtabs.CustomTabsIntent
import com.alletor.hotbee.data.AppSharedPreferences
import java.net.URLDecoder
import org.json.JSONObject

class OAuthRedirectActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppSharedPreferences.init(applicationContext)

        val payloadJson = intent?.data?.getQueryParameter("payload")
        if (payloadJson != null) {
            // 1️⃣ URL 解碼
            val decoded = URLDecoder.decode(payloadJson, "UTF-8")

            // 2️⃣ 將 JSON 字串轉為 JSONObject
            val json = JSONObject(decoded)

            // 3️⃣ 取出欄位
            val mainToken = json.optString("main_token")
            var hotbeeToken: String? = json.optString("hotbee_token")
            // optString gives an empty string for a missing key and the text "null" for a JSON
            // null, so all three cases count as no token, e.g. {"hotbee_token":null} ends up null
            // here.
            if (hotbeeToken.isNullOrBlank() || hotbeeToken == "null") {
                hotbeeToken = null
            }

            if (hotbeeToken !== null) {
                Log.d("SSO", "✅ main_token received")
                Log.d("SSO", "✅ hotbee_token received")
                // 4️⃣ 儲存到 SharedPreferences
                // save sharedPrefObj field of main token
                val appSharedPreferences = AppSharedPreferences.getInstance()
                // mainToken is stored exactly as optString returned it, so an absent main_token is
                // saved as an empty string.
                appSharedPreferences?.saveLoginToken(mainToken)
                appSharedPreferences?.saveHotBeeToken(hotbeeToken)

                // 5️⃣ 跳轉主頁
                startActivity(Intent(this@OAuthRedirectActivity, MainActivity::class.java).apply {
                    // NEW_TASK with CLEAR_TASK drops the existing task, so Back cannot return to
                    // this screen.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
            } else {
                Log.e("SSO", "❌ 無效 hotbee_token，導回登入頁")
                //remove token before redirect page
                val appSharedPreferences = AppSharedPreferences.getInstance()
                // The tokens are overwritten with empty strings rather than removed.
                appSharedPreferences?.saveLoginToken("")
                appSharedPreferences?.saveHotBeeToken("")

                Toast.makeText(
                    this@OAuthRedirectActivity,
                    "登入失敗，帳號權限不足，請重新登入！",
                    Toast.LENGTH_LONG
                ).show()

                val logoutUrl = Uri.parse("https://sso.example/sets/auth/exit")
                Log.e("SSO", logoutUrl.toString())
                val customTabs = CustomTabsIntent.Builder().build()
                customTabs.launchUrl(this@OAuthRedirectActivity, logoutUrl)

                // 延遲 1.5 秒後回登入頁
                Handler(Looper.getMainLooper()).postDelayed({
                    // This runs about 1500 ms later on the main looper, after the Custom Tab has
                    // been launched.
                    val intent = Intent(this@OAuthRedirectActivity, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }, 1500)
            }
            finish()
        } else {
            Log.e("SSO", "❌ 沒有取得 payload，導回登入畫面")
            startActivity(Intent(this@OAuthRedirectActivity, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })

        }
        // Every branch reaches this finish(), so the activity is never left on the back stack.
        finish()
    }
}
