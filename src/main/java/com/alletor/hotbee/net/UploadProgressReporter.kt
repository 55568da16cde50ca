/*
 * Wraps a progress callback so suspending code can call it like a function.
 */
package com.alletor.hotbee.net

class UploadProgressReporter(
    val callback: (bytesSentTotal: Long, contentLength: Long) -> Unit
) {
    suspend operator fun invoke(bytesSentTotal: Long, contentLength: Long) { callback(bytesSentTotal, contentLength) }
}
