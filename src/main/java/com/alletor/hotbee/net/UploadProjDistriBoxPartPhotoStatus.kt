/*
 * When invoked, shows the stored Ktor response's HTTP status, code and description, as a long
 * toast.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import io.ktor.client.statement.HttpResponse

class UploadProjDistriBoxPartPhotoStatus(
    private val context: Context, private val response: HttpResponse
) {
    operator fun invoke() {
        Toast.makeText(context, response.status.toString(), Toast.LENGTH_LONG).show()
    }
}
