/*
 * Supplies the progress callback passed with the main-photo upload request.
 */
package com.alletor.hotbee.navigation

import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.mainPhotoProgressListener(): (curr: Long, total: Long) -> Unit {
    return { curr, total ->

    }
}
