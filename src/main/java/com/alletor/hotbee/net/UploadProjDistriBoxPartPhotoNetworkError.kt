/*
 * Shows the network_error string resource as a long toast each time the instance is invoked.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

class UploadProjDistriBoxPartPhotoNetworkError(private val context: Context) {
    operator fun invoke() {
        Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG).show()
    }
}
