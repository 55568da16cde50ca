/*
 * Clears the shared downloadPartialDlgState show flag, then shows the plan_upload_limit_reached
 * message as a long toast.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

suspend fun showPlanUploadLimitToast(context: Context) {
    downloadPartialDlgState.show = false
    Toast.makeText(
        context,
        context.getString(R.string.plan_upload_limit_reached),
        Toast.LENGTH_LONG
    ).show()
}
