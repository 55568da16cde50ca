package com.alletor.hotbee.net

import android.content.Context
import androidx.navigation.NavHostController
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxPartPhotoResponse
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.io.File
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object ApiService {
    // Uploads one partial photo of a distribution box result; failures are reported
    // through coroutines launched in the given scope and yield null.
    suspend fun newUploadProjDistriBoxPartPhoto(
        coroutineScope: CoroutineScope,
        navHostController: NavHostController,
        token: String,
        context: Context,
        resultBoxId: Int,
        image: File,
        highestTemp: Double,
        highestTempCoorX: Int,
        highestTempCoorY: Int,
        angle: Int,
        remark: String,
        takePhotoDate: String?,
        callback: (totalBytes: Long, uploadedBytes: Long) -> Unit,
    ): UploadProjDistriBoxPartPhotoResponse? {
        var response: HttpResponse

        // The specific exceptions are caught before the general one so that connection failures
        // and timeouts each get their own notice.
        try {
            val client = getHttpClient()
            val newProjDistriBoxPartialImage = "v2/result_box/${resultBoxId}/newPartialUpload"
            val url = "https://thermal.example/sets/cm/efw/thermal/" + newProjDistriBoxPartialImage
            val formData = formData {
                // The whole image is read into memory before sending, so memory use grows with the
                // file size.
                append("image",
                    File(image.path).readBytes(),
                    Headers.build {
                        append(HttpHeaders.ContentType, ContentType.Image.JPEG.toString())
                        append(HttpHeaders.ContentDisposition, "filename=${image.name}")
                    }
                )
                append("highest_temp", highestTemp)
                // A value of -1 means no coordinate is known, so the field is left out of the form
                // instead of being sent as -1.
                if (highestTempCoorX != -1) {
                    append("highest_temp_coor_x", highestTempCoorX)
                }
                if (highestTempCoorY != -1) {
                    append("highest_temp_coor_y", highestTempCoorY)
                }
                append("angle", angle)
                append("remark", remark)
                // With no capture time the "taken_time" field is omitted entirely.
                if (takePhotoDate != null) {
                    append("taken_time", takePhotoDate)
                }
                append("creator", "App")
            }
            response = client.submitFormWithBinaryData(
                url = url,
                formData = formData,
            ) {
                contentType(ContentType.Application.Json)
                header("Authorization", "Bearer $token")
                onUpload { bytesSentTotal, contentLength ->
                    callback(bytesSentTotal, contentLength)
                }
            }
        } catch (e: ConnectException) {
            // The notice runs in a separate coroutine, so the call returns null at once without
            // waiting for it.
            coroutineScope.launch {
                onConnectFailed(context)
            }
            return null
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                onRequestTimeout(context)
            }
            return null
        } catch (e: Exception) {
            coroutineScope.launch {
                onUploadFailed(context)
            }
            return null
        }
        // Every catch branch returns, so response is always assigned by this point.
        if (response.status.isSuccess()) {
            return response.body<UploadProjDistriBoxPartPhotoResponse?>()
        } else {
            when (response.status.value) {
                // A 401 gets its own handler. Every other failing status is passed to
                // onUploadError with the full response, and the call returns null.
                401 -> {
                    coroutineScope.launch {
                        onUnauthorized(context)
                    }
                }

                else -> {
                    coroutineScope.launch {
                        onUploadError(context, response)
                    }
                }
            }
        }
        return null
    }
}
