package com.alletor.hotbee.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

// The screens read androidx.compose.material's MaterialTheme (typography.body1 …); its defaults are the app's look.
@Composable
fun IrDistriBoxCheckTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
