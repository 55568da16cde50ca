package com.alletor.hotbee.navigation

import kotlinx.coroutines.CoroutineScope

/**
 * Fills a (Long, Long) progress-listener slot, and every call is ignored.
 */
class UploadProgressCallback(private val launchScope: CoroutineScope): (Long, Long) -> Unit {
    override fun invoke(x: Long, y: Long) {
        // Upload progress is not reported.
    }
}
