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
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.io.File
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each upload returns the parsed response on a 2xx status and null otherwise. Failures go to
 * handlers launched in the caller's scope, so the null comes back without waiting for them to run.
 */
object ApiService {

    // 使用 Ktor 實作 API 呼叫
    suspend fun uploadProjDistriBoxPartPhoto(
        coroutineScope: CoroutineScope,
        navHostController: NavHostController,
        token: String,
        context: Context,
        resultBoxId: Int,
        photo: File,
        thermal: File,
        csvFile: File,
        photoOverheatRectImg: File,
        thermalOverheatRectImg: File,
        highestTemp: Double,
        highestTempCoorX: Int,
        highestTempCoorY: Int,
        angle: Int,
        callback: (Long, Long) -> Unit
    ): UploadProjDistriBoxPartPhotoResponse? {
        // resultBoxId is placed in the path; for example, 12 gives .../result_box/12/partial/add.
        val fullUrl =
            "https://thermal.example/sets/cm/efw/thermal/v2/result_box/$resultBoxId/partial/add" //把resultBoxId塞進網址

        try {
            val client = getHttpClient()

            // 使用 submitFormWithBinaryData 構建 multipart 表單數據
            val formData = formData {
                uploadProjDistriBoxPartPhotoFormData(
                    photo,
                    thermal,
                    csvFile,
                    photoOverheatRectImg,
                    thermalOverheatRectImg,
                    highestTemp,
                    highestTempCoorX,
                    highestTempCoorY,
                    angle
                )
            }

            // 建立 HTTP 請求
            val statement = client.submitFormWithBinaryData(
                url = fullUrl,
                formData = formData
            ) {
                contentType(ContentType.Application.Json)
                header(HttpHeaders.Authorization, "Bearer $token")
                // Progress is passed on as bytes sent so far and total length, so the callback can
                // fire many times during one request.
                onUpload { bytesSentTotal, contentLength ->
                    callback(
                        bytesSentTotal,
                        contentLength
                    )
                }
            }

            // 檢查 HTTP 狀態
            if (statement.status.isSuccess()) {
                // The body type is nullable, so a null return can also come from a 2xx response.
                val resp =
                    statement.body<UploadProjDistriBoxPartPhotoResponse?>()
                return resp
            } else if (statement.status.value == 401) {
                // A 401 is kept apart from other non-2xx statuses so that onUnauthorized handles
                // it instead of onHttpError.
                coroutineScope.launch {
                    onUnauthorized(context)
                }
            } else {
                coroutineScope.launch {
                    onHttpError(context, statement)
                }
            }
        } catch (e: ConnectException) {
            coroutineScope.launch {
                onConnectFailure(context)
            }
        } catch (e: HttpRequestTimeoutException) {
            // This catch must stay above the Exception catch, or timeouts would be sent to
            // onRequestError.
            coroutineScope.launch {
                onRequestTimeout(context)
            }
        } catch (e: Exception) {
            // Any other failure, including an error while reading the body, ends here and returns
            // null.
            coroutineScope.launch {
                onRequestError(context)
            }
        }

        return null
    }

    // 使用 Ktor 實作 API 呼叫
    suspend fun uploadSecProjDistriBoxPartPhoto(
        coroutineScope: CoroutineScope,
        token: String,
        context: Context,
        resultBoxId: Int,
        photo: File,
        thermal: File,
        csvFile: File,
        photoOverheatRectImg: File,
        thermalOverheatRectImg: File,
        highestTemp: Double,
        highestTempCoorX: Int,
        highestTempCoorY: Int,
        irResultBoxPartialId: Int,
        irBoxId: Int,
        irPartialId: Int,
        angle: Int,
        callback: (Long, Long) -> Unit
    ): UploadProjDistriBoxPartPhotoResponse? {
        // This is the second-pass path; for example, resultBoxId 12 gives
        // .../result_box/12/second/partial/add.
        val fullUrl =
            "https://thermal.example/sets/cm/efw/thermal/v2/result_box/$resultBoxId/second/partial/add"

        try {
            val client = getHttpClient()

            // 使用 formData 建構 multipart 表單
            val formData = formData {
                uploadSecProjDistriBoxPartPhotoFormData(
                    photo,
                    thermal,
                    csvFile,
                    photoOverheatRectImg,
                    thermalOverheatRectImg,
                    highestTemp,
                    highestTempCoorX,
                    highestTempCoorY,
                    irResultBoxPartialId,
                    irBoxId,
                    irPartialId,
                    angle
                )
            }

            // 建立 HTTP 請求
            val statement = client.submitFormWithBinaryData(
                url = fullUrl,
                formData = formData
            ) {
                contentType(ContentType.Application.Json)
                header(HttpHeaders.Authorization, "Bearer $token")
                onUpload { bytesSentTotal, contentLength ->
                    callback(bytesSentTotal, contentLength)
                }
            }

            // 檢查 HTTP 狀態
            if (statement.status.isSuccess()) {
                val resp =
                    statement.body<UploadProjDistriBoxPartPhotoResponse?>()
                return resp
            } else {
                // Here a 401 has no branch of its own and goes to onHttpError with the other
                // non-2xx statuses.
                coroutineScope.launch {
                    onHttpError(context, statement)
                }
            }
        } catch (e: ConnectException) {
            coroutineScope.launch {
                onConnectFailure(context)
            }
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                onRequestTimeout(context)
            }
        } catch (e: Exception) {
            coroutineScope.launch {
                onRequestError(context)
            }
        }

        return null
    }
}
