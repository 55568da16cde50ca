/*
 * Shows the status of an HTTP response as a long toast.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import io.ktor.client.statement.HttpResponse
import kotlin.jvm.internal.Ref

internal class InitPhotoResponseStatusToast(
    private val context: Context,
    private val response: Ref.ObjectRef<HttpResponse>
) {
    /**
     * The response is read from the shared reference only when show runs, so its element must
     * already be assigned by then.
     */
    fun show() = Toast.makeText(context, response.element.status.toString(), Toast.LENGTH_LONG)
        .show()
}
