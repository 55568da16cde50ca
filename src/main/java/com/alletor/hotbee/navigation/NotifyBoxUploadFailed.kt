/*
 * Reports a failed box upload. It hides the upload dialog, sets the caller's button state back to
 * true and shows a long toast.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.alletor.hotbee.R

suspend fun notifyBoxUploadFailed(context: Context, btnState: MutableState<Boolean>) {
    uploadInspectDataDlgState.show = false
    btnState.value = true
    Toast.makeText(
        context,
        context.getString(R.string.box_upload_failed_please_retry),
        Toast.LENGTH_LONG
    ).show()
}
