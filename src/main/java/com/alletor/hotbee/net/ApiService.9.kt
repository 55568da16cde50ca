package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxMainPhotoResponse
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxPartPhotoResponse
import io.ktor.client.HttpClient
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
import io.ktor.http.content.PartData
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import java.net.ConnectException

object ApiService {
    // 上傳新的配電箱子區域照片
    suspend fun newUploadSecProjDistriBoxPartPhoto(
        coroutineScope: CoroutineScope,
        navHostController: NavHostController,
        token: String,
        context: Context,
        resultBoxId: Int,
        image: File,
        highestTemp: Double,
        highestTempCoorX: Int,
        highestTempCoorY: Int,
        irResultBoxPartialId: Int,
        irBoxId: Int,
        irPartialId: Int,
        angle: Int,
        remark: String,
        takePhotoDate: String,
        callback: (bytesSentTotal: Long, contentLength: Long) -> Unit
    ): UploadProjDistriBoxPartPhotoResponse? {
        // Declared without a value because every catch branch returns, so it is always assigned
        // once the try completes and can be read below it.
        val response: HttpResponse
        // Only the request itself is guarded; reading the body below is not
        try {
            val client: HttpClient = getHttpClient()
            // With resultBoxId 12 this builds …/result_box/12/newSecPartialUpload.
            val uploadPartPhotoUrl =
                "https://thermal-api.example/sets/cm/efw/thermal/v2/result_box/${resultBoxId}/newSecPartialUpload"
            //payload 資料
            val partPhotoPayload: List<PartData> = formData {
                // The whole image is read into memory here; a missing or unreadable file throws
                // inside the try and ends in the generic upload-failed toast with null returned.
                append("image", image.readBytes(), Headers.build {
                    append(HttpHeaders.ContentType, "image/jpeg")
                    append(HttpHeaders.ContentDisposition, "filename=\"${image.name}\"")
                })
                // Numeric fields go over as their text form, e.g. a highestTemp of 36.5 is sent as
                // "36.5".
                append("highestTemp", highestTemp)
                append("highestTempCoorX", highestTempCoorX)
                append("highestTempCoorY", highestTempCoorY)
                append("irResultBoxPartialId", irResultBoxPartialId)
                append("irBoxId", irBoxId)
                append("irPartialId", irPartialId)
                append("angle", angle)
                append("remark", remark)
                append("takePhotoDate", takePhotoDate)
            }

            response = client.submitFormWithBinaryData(
                url = uploadPartPhotoUrl,
                formData = partPhotoPayload
            ) {
                this.contentType(ContentType.Application.Json)
                header("Authorization", "Bearer $token")
                // Reports progress to the caller as bytes sent so far against the total body
                // length.
                onUpload { bytesSentTotal, contentLength ->
                    callback(bytesSentTotal, contentLength)
                }
            }
        } catch (e: ConnectException) {
            // The toast is launched in the caller's scope, so returning null does not wait for it
            // to be shown.
            coroutineScope.launch {
                Toast.makeText(context, "無法連線到伺服器", Toast.LENGTH_SHORT).show()
            }
            return null
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                Toast.makeText(context, "連線逾時", Toast.LENGTH_SHORT).show()
            }
            return null
        } catch (e: Exception) {
            coroutineScope.launch {
                Toast.makeText(context, "上傳失敗", Toast.LENGTH_SHORT).show()
            }
            return null
        }
        // A non-success status is not an exception, so it is handled here rather than in the
        // catches.
        return if (response.status.isSuccess()) {
            response.body<UploadProjDistriBoxPartPhotoResponse?>()
        } else {
            // A 401 gets a re-login message; any other failure shows the status itself, and null
            // is returned in both cases.
            if (response.status.value == 401) {
                coroutineScope.launch {
                    Toast.makeText(context, "登入逾期，請重新登入", Toast.LENGTH_SHORT).show()
                }
            } else {
                coroutineScope.launch {
                    Toast.makeText(context, "上傳失敗：${response.status}", Toast.LENGTH_SHORT).show()
                }
            }
            null
        }
    }

    // 上傳配電箱主體照片
    suspend fun uploadProjDistriBoxMainPhoto(
        coroutineScope: CoroutineScope,
        navHostController: NavHostController,
        token: String,
        context: Context,
        projectId: Int,
        distriBoxId: Int,
        photo: File,
        overheatRectImg: File,
        angle: Int,
        sectionId: Int,
        boxName: String,
        boxIndex: Int,
        callback: (bytesSentTotal: Long, contentLength: Long) -> Unit
    ): UploadProjDistriBoxMainPhotoResponse? {
        // Same flow as the partial upload: assigned in the try, and every catch returns.
        val response: HttpResponse
        // Only the request itself is guarded; reading the body below is not
        try {
            val client: HttpClient = getHttpClient()
            // With projectId 3 and distriBoxId 7 this builds …/project/3/box/7/visual-img/add.
            val uploadMainPhotoUrl =
                "https://thermal-api.example/sets/cm/efw/thermal/v2/project/${projectId}/box/${distriBoxId}/visual-img/add"
            //payload 資料
            val partPhotoPayload: List<PartData> = formData {
                append("photo", photo.readBytes(), Headers.build {
                    append(HttpHeaders.ContentType, "image/jpeg")
                    append(HttpHeaders.ContentDisposition, "filename=\"${photo.name}\"")
                })
                // Two files are sent, each as its own JPEG part; either one failing to read aborts
                // the whole upload with null.
                append("overheatRectImg", overheatRectImg.readBytes(), Headers.build {
                    append(HttpHeaders.ContentType, "image/jpeg")
                    append(HttpHeaders.ContentDisposition, "filename=\"${overheatRectImg.name}\"")
                })
                append("angle", angle)
                append("sectionId", sectionId)
                append("boxName", boxName)
                append("boxIndex", boxIndex)
            }
            response = client.submitFormWithBinaryData(
                url = uploadMainPhotoUrl,
                formData = partPhotoPayload
            ) {
                this.contentType(ContentType.Application.Json)
                header("Authorization", "Bearer $token")
                onUpload { bytesSentTotal, contentLength ->
                    callback(bytesSentTotal, contentLength)
                }
            }
        } catch (e: ConnectException) {
            coroutineScope.launch {
                Toast.makeText(context, "無法連線到伺服器", Toast.LENGTH_SHORT).show()
            }
            return null
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                Toast.makeText(context, "連線逾時", Toast.LENGTH_SHORT).show()
            }
            return null
        } catch (e: Exception) {
            coroutineScope.launch {
                Toast.makeText(context, "上傳失敗", Toast.LENGTH_SHORT).show()
            }
            return null
        }
        return if (response.status.isSuccess()) {
            response.body<UploadProjDistriBoxMainPhotoResponse?>()
        } else {
            if (response.status.value == 401) {
                coroutineScope.launch {
                    Toast.makeText(context, "登入逾期，請重新登入", Toast.LENGTH_SHORT).show()
                }
            } else {
                coroutineScope.launch {
                    Toast.makeText(context, "上傳失敗：${response.status}", Toast.LENGTH_SHORT).show()
                }
            }
            null
        }
    }

}
