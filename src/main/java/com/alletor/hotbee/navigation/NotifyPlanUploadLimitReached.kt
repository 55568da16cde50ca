/*
 * Hides the upload dialog and shows a long toast saying the plan's upload limit is reached. Button
 * state is left as it is.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

suspend fun notifyPlanUploadLimitReached(context: Context) {
    uploadInspectDataDlgState.show = false
    Toast.makeText(
        context,
        context.getString(R.string.plan_upload_limit_reached),
        Toast.LENGTH_LONG
    ).show()
}
