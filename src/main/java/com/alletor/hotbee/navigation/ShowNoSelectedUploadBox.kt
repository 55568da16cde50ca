/*
 * Sets downloadBoxDlgState.show to false, then shows the no_selected_upload_box string as a long
 * toast.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast

import com.alletor.hotbee.R

fun showNoSelectedUploadBox(context: Context): Any? {
    downloadBoxDlgState.show = false
    return Toast.makeText(context, context.getString(R.string.no_selected_upload_box), Toast.LENGTH_LONG).show()
}
