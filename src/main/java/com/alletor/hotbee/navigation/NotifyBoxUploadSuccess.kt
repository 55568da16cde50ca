/*
 * Reports a successful box upload by setting the button state to true and showing a long toast.
 * The upload dialog's visibility is left untouched.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.alletor.hotbee.R

suspend fun notifyBoxUploadSuccess(context: Context, btnState: MutableState<Boolean>) {
    btnState.value = true
    Toast.makeText(
        context,
        context.getString(R.string.box_upload_success),
        Toast.LENGTH_LONG
    ).show()
}
