/*
 * Turns the photo upload response's status into text, its code with reason phrase, and shows it in
 * a long toast.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import io.ktor.client.statement.HttpResponse

/**
 * 顯示照片上傳回應的狀態
 */
private suspend fun showPhotoUploadResponse(context: Context, response: HttpResponse) {
    val text = response.status.toString()
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}
