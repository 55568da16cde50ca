/*
 * Reports a failed main-photo upload by clearing the shared dialog flag and showing a long toast.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 主图上传失败，关闭弹窗，提示用户
 */
suspend fun reportMainPhotoUploadFailed(context: Context) {
    // Switches to the main thread because the dialog flag and the Toast are UI state, and callers
    // may run on another thread.
    withContext(Dispatchers.Main) {
        // 关闭弹窗
        downloadBoxDlgState.show = false
        Toast.makeText(context, context.getString(R.string.box_main_photo_upload_failed), Toast.LENGTH_LONG).show()
    }
}
