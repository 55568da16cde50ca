/*
 * Closes the download box dialog and shows a long toast saying the selected box is not finished
 * and is skipped.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

fun showSelectedBoxNotFinishedToast(context: Context) {
    downloadBoxDlgState.show = false
    val boxNotFinishedToast = context.getString(R.string.selected_box_have_not_take_finish_then_skip)
    Toast.makeText(context, boxNotFinishedToast, Toast.LENGTH_LONG).show()
}
