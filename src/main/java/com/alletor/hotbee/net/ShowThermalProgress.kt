/*
 * Passes the bytes sent and the total content length straight to the callback, unchanged.
 */
package com.alletor.hotbee.net

/**
 * 將熱像圖的上傳進度回報給 callback
 */
private suspend fun showThermalProgress(
    callback: (Long, Long) -> Unit,
    bytesSentTotal: Long,
    contentLength: Long,
) {
    callback(bytesSentTotal, contentLength)
}
