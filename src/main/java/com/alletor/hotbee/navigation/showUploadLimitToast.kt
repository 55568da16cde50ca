/*
 * Closes the download dialog and warns with a long toast that the plan's upload limit was reached.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast

import com.alletor.hotbee.R

fun showUploadLimitToast(context: Context) {
    downloadBoxDlgState.show = false
    Toast.makeText(
        context,
        context.getString(R.string.plan_upload_limit_reached),
        Toast.LENGTH_LONG
    ).show()
}
