/*
 * Forwards the bytes sent and the total length, in that order, unchanged to the callback.
 */
package com.alletor.hotbee.net

/**
 * 將照片的上傳進度回報給 callback
 */
private suspend fun showPhotoProgress(
    callback: (Long, Long) -> Unit,
    bytesSentTotal: Long,
    contentLength: Long,
) {
    callback(bytesSentTotal, contentLength)
}
