/*
 * Forwards the bytes sent so far and the content length to a plain callback through a suspend
 * operator.
 */
package com.alletor.hotbee.net

internal class InitPhotoProgressCallback(private val callback: (Long, Long) -> Unit) {
    suspend operator fun invoke(bytesSentTotal: Long, contentLength: Long) =
        callback(bytesSentTotal, contentLength)
}
