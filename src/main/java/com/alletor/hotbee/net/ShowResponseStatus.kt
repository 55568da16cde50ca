/*
 * Shows a Ktor response's status, such as 404 Not Found, in a long Android toast.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import io.ktor.client.statement.HttpResponse

internal fun showResponseStatus(context: Context, response: HttpResponse) {
    Toast.makeText(context, response.status.toString(), Toast.LENGTH_LONG)
        .show()
}
