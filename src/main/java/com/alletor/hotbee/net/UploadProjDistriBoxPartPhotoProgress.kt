/*
 * Wraps a (bytesSentTotal, contentLength) lambda so upload progress passes straight through to it.
 */
package com.alletor.hotbee.net

class UploadProjDistriBoxPartPhotoProgress(
    private val callback: (Long, Long) -> Unit
) {
    operator fun invoke(bytesSentTotal: Long, contentLength: Long) {
        callback(bytesSentTotal, contentLength)
    }
}
