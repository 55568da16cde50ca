/*
 * Shows a long toast with the status of the given Ktor response, as its code and description.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast

import io.ktor.client.statement.HttpResponse

class MainPhotoStatusToast(
    private val context: Context,
    private val response: HttpResponse
) {
    operator fun invoke() {
        Toast.makeText(
            context,
            response.status.toString(),
            Toast.LENGTH_LONG
        ).show()
    }
}
