/*
 * Shows a CSV upload response's HTTP status, as code and reason phrase, in a long toast.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import io.ktor.client.statement.HttpResponse

private suspend fun showCsvUploadResponse(context: Context, response: HttpResponse) {
    Toast.makeText(context, response.status.toString(), Toast.LENGTH_LONG).show()
}
