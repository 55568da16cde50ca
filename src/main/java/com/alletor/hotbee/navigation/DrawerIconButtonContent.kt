/*
 * Draws a menu icon button that opens the scaffold's drawer. The click handler cannot suspend, so
 * the button hands off to OpenDrawerLaunchAction, which launches the suspending open call in the
 * given coroutine scope.
 */
package com.alletor.hotbee.navigation

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ScaffoldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable

import kotlinx.coroutines.CoroutineScope

internal class DrawerIconButtonContent(
    private val coroutineScope: CoroutineScope,
    private val scaffoldState: ScaffoldState
) {
    @Composable
    fun invoke() {
        IconButton(
            onClick = OpenDrawerLaunchAction(coroutineScope, scaffoldState)
        ) {
            // With contentDescription set to null, accessibility services get no label for this
            // button.
            Icon(
                imageVector = Icons.Filled.Menu,
                contentDescription = null
            )
        }
    }
}
