/*
 * Builds the byte-progress callback handed to part photo uploads; it ignores every update.
 */
package com.alletor.hotbee.navigation

import kotlinx.coroutines.CoroutineScope

fun uploadProgressListener(scope: CoroutineScope): (byteSent: Long, byteTotal: Long) -> Unit{ // 注意上传回调参数类型
    return { byteSent: Long, byteTotal: Long -> // 上传进度回调，目前不做处理
    }
}
