/*
 * When invoked, shows the held Ktor response's status as a long toast, for example "404 Not
 * Found".
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import io.ktor.client.statement.HttpResponse

class UploadSecProjDistriBoxPartPhotoStatus(
    private val context: Context, private val response: HttpResponse
) {
    operator fun invoke() {
        Toast.makeText(context, response.status.toString(), Toast.LENGTH_LONG).show()
    }
}
