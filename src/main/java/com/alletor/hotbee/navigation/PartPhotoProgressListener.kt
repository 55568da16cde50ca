/*
 * Supplies the progress callback passed with each part-photo upload request.
 */
package com.alletor.hotbee.navigation

import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.partPhotoProgressListener(): (curr: Long, total: Long) -> Unit {
    return { curr, total ->

    }
}
