/*
 * Shows the Login composable as this activity's whole content, passing it a new navigation
 * controller and a TopAppBarState that remember keeps across recompositions.
 */
package com.alletor.hotbee

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController
import com.alletor.hotbee.navigation.Login
import com.alletor.hotbee.utils.TopAppBarState

class LoginActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { Login(rememberNavController(), remember { TopAppBarState() }) }
    }
}
