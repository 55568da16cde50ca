/*
 * Shows the status of a Ktor HttpResponse, read from an ObjectRef holder, as a long toast.
 */
package com.alletor.hotbee.net

fun showLogoutHotBeeStatusToast(context: android.content.Context, response: kotlin.jvm.internal.Ref.ObjectRef<io.ktor.client.statement.HttpResponse>) {
    // element must already hold a response; status text combines code and description, e.g. "404
    // Not Found".
    val statusMsg = response.element.status.toString()
    val toast = android.widget.Toast.makeText(context, statusMsg, android.widget.Toast.LENGTH_LONG)
    toast.show()
}
