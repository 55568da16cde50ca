package com.alletor.hotbee.net

import android.content.Context
import androidx.navigation.NavHostController
import com.alletor.hotbee.R
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxMainPhotoResponse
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import java.net.ConnectException

object ApiService {
    /**
     * Uploads the thermal image and its overheat image as two parts of one multipart form; returns
     * the parsed body on a 2xx status and null otherwise.
     */
    suspend fun uploadProjDistriBoxMainThermal(
        coroutineScope: CoroutineScope,
        navHostController: NavHostController,
        token: String,
        context: Context,
        resultBoxId: Int,
        thermal: File,
        overheatRectImg: File,
        callback: (Long, Long) -> Unit
    ): UploadProjDistriBoxMainPhotoResponse? {
        // Only the request itself is guarded; reading the body below is not.
        val response: HttpResponse
        try {
            val client = getHttpClient()

            response =
                client.submitFormWithBinaryData(
                    url = "https://api.example/sets/cm/efw/thermal/v2/result_box/$resultBoxId/thermal-img/add",
                    formData = formData {
                        // readBytes loads the whole file into memory before sending; an unreadable
                        // or missing file throws here and ends in the general Exception branch.
                        append("thermal_img", thermal.readBytes(), Headers.build {
                            append(HttpHeaders.ContentType, "image/*")
                            append(HttpHeaders.ContentDisposition, "filename=${thermal.name}")
                        })

                        append("detect_result_img", overheatRectImg.readBytes(), Headers.build {
                            append(HttpHeaders.ContentType, "image/*")
                            append(HttpHeaders.ContentDisposition, "filename=${overheatRectImg.name}")
                        })
                    }
                ) {
                    contentType(ContentType.Application.Json)
                    header(HttpHeaders.Authorization, "Bearer $token")

                    // Progress is the running total of bytes sent against the full body length,
                    // passed straight to the caller.
                    onUpload { bytesSentTotal, contentLength ->
                        callback(bytesSentTotal, contentLength)
                    }
                }
        } catch (e: ConnectException) {
            // Toasts are launched on the caller's scope, so the function returns null without
            // waiting for them to be shown.
            coroutineScope.launch {
                context.showToast(R.string.toast_fail_network_disconnected)
            }
            return null
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                context.showToast(R.string.toast_fail_timeout)
            }
            return null
        } catch (e: Exception) {
            coroutineScope.launch {
                context.showToast(R.string.toast_fail_unknown)
            }
            return null
        }

        if (response.status.isSuccess()) {
            return response.body<UploadProjDistriBoxMainPhotoResponse?>()
        } else if (response.status.value == 401) {
            coroutineScope.launch {
                context.showToast(R.string.dialog_message_account_expired)
            }
        } else {
            coroutineScope.launch {
                // Any other non-2xx status shows the generic failure text plus the status
                // description on a new line, e.g. "...\nNot Found" for 404.
                context.showToast(context.getString(R.string.toast_fail_message) + "\n" + response.status.description)
            }
        }

        return null
    }

    /**
     * Same flow as the thermal upload, with one CSV part.
     */
    suspend fun uploadProjDistriBoxMainCsv(
        coroutineScope: CoroutineScope,
        navHostController: NavHostController,
        token: String,
        context: Context,
        resultBoxId: Int,
        csvFile: File,
        callback: (Long, Long) -> Unit
    ): UploadProjDistriBoxMainPhotoResponse? {
        // Only the request itself is guarded; reading the body below is not.
        val response: HttpResponse
        try {
            val client = getHttpClient()

            response =
                client.submitFormWithBinaryData(
                    url = "https://api.example/sets/cm/efw/thermal/v2/result_box/$resultBoxId/csv/add",
                    formData = formData {
                        append("csv", csvFile.readBytes(), Headers.build {
                            append(HttpHeaders.ContentType, "application/csv")
                            append(HttpHeaders.ContentDisposition, "filename=${csvFile.name}")
                        })
                    }
                ) {
                    contentType(ContentType.Application.Json)
                    header(HttpHeaders.Authorization, "Bearer $token")

                    onUpload { bytesSentTotal, contentLength ->
                        callback(bytesSentTotal, contentLength)
                    }
                }
        } catch (e: ConnectException) {
            coroutineScope.launch {
                context.showToast(R.string.toast_fail_network_disconnected)
            }
            return null
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                context.showToast(R.string.toast_fail_timeout)
            }
            return null
        } catch (e: Exception) {
            coroutineScope.launch {
                context.showToast(R.string.toast_fail_unknown)
            }
            return null
        }

        if (response.status.isSuccess()) {
            return response.body<UploadProjDistriBoxMainPhotoResponse?>()
        } else if (response.status.value == 401) {
            coroutineScope.launch {
                context.showToast(R.string.dialog_message_account_expired)
            }
        } else {
            coroutineScope.launch {
                context.showToast(context.getString(R.string.toast_fail_message) + "\n" + response.status.description)
            }
        }

        return null
    }

}
