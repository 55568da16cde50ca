/*
 * Looks up the server_request_timeout string through the given context and shows it in a long
 * toast.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import com.alletor.hotbee.R

@Suppress("SpellCheckingInspection")
internal fun showServerRequestTimeout(context: Context) {
    val text = context.getString(R.string.server_request_timeout)
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}
