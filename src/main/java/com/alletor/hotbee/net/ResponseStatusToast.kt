/*
 * Shows a Ktor response's HTTP status, for example "404 Not Found", as a long toast in the given
 * context.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import io.ktor.client.statement.HttpResponse

class ResponseStatusToast(
    private val context: Context,
    private val response: HttpResponse
) {
    fun show() {
        Toast.makeText(
            context,
            response.status.toString(),
            Toast.LENGTH_LONG
        ).show()
    }
}
