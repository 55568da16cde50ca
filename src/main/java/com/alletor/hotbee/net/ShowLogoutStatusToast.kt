/*
 * Shows the status of a Ktor HttpResponse held in an ObjectRef as a long toast.
 */
package com.alletor.hotbee.net

fun showLogoutStatusToast(context: android.content.Context, response: kotlin.jvm.internal.Ref.ObjectRef<io.ktor.client.statement.HttpResponse>) {
    // Reads element at call time; for a 500 reply this gives "500 Internal Server Error".
    val statusMsg = response.element.status.toString()
    val toast = android.widget.Toast.makeText(context, statusMsg, android.widget.Toast.LENGTH_LONG)
    toast.show()
}
