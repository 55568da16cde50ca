package com.alletor.hotbee.net

class UploadProgressReporter(
    private val callback: (bytesSentTotal: Long, contentLength: Long?) -> Unit
) {
    /**
     * Always passes a non-null length, though the callback accepts null.
     */
    fun report(bytesSentTotal: Long, contentLength: Long) {
        callback.invoke(bytesSentTotal, contentLength)
    }
}
