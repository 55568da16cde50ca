// Temporary stand-in for the login screen that LoginActivity shows (LoginPage; the program-start issue joins it to
// navigation/Login.kt and deletes this file). It only lets LoginActivity, which the net/ session-expiry redirects
// start, compile before that.
package com.alletor.hotbee

import androidx.compose.runtime.Composable

@Composable
fun LoginPage() {
}
