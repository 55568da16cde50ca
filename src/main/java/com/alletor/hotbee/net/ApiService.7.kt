package com.alletor.hotbee.net

import android.content.Context
import android.os.Build
import android.util.Log
import android.widget.Toast

import androidx.navigation.NavHostController
import com.alletor.hotbee.net.getdailyproject.GetProjectDetailResponse
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxMainPhotoResponse

import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import java.io.File
import java.net.ConnectException

/**
 * Every call here reports failures with a toast and returns null, so callers only need a null
 * check to tell failure from success.
 */
object ApiService {

    suspend fun getProjectDetail(
        projectId: Int,
        token: String,
        projectType: String,
        context: Context,
        coroutineScope: CoroutineScope,
        navHostController: NavHostController
    ): GetProjectDetailResponse? {
        // Declared outside the try so the status check below runs only after the connection errors
        // have been handled. Each catch returns, so this is always assigned when reached.
        val response: HttpResponse
        try {
            val client = getHttpClient()
            response = client.request {
                url("https://app-server.example/sets/cm/efw/thermal/project/detail/${projectType}/${projectId}")
                method = HttpMethod.Get
                contentType(ContentType.Application.Json)
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        } catch (e: ConnectException) {
            // 無網路的意思
            coroutineScope.launch {
                Toast.makeText(context, "網路連線失敗", Toast.LENGTH_SHORT).show()
            }
            return null
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                Toast.makeText(context, "連線逾時", Toast.LENGTH_SHORT).show()
            }
            return null
        } catch (e: Exception) {
            coroutineScope.launch {
                Toast.makeText(context, "發生未知錯誤", Toast.LENGTH_SHORT).show()
            }
            return null
        }

        // A 2xx status is decoded into the response type. A 401 means the login has expired. Any
        // other status shows its code, e.g. 500 shows "錯誤：500".
        return if (response.status.isSuccess()) {
            response.body()
        } else if (response.status.value == 401) {
            coroutineScope.launch {
                Toast.makeText(context, "登入已過期，請重新登入", Toast.LENGTH_SHORT).show()
            }
            null
        } else {
            coroutineScope.launch {
                Toast.makeText(context, "錯誤：${response.status.value}", Toast.LENGTH_SHORT).show()
            }
            null
        }
    }

    suspend fun newUploadProjDistriBoxMainPhoto(
        coroutineScope: CoroutineScope,
        navHostController: NavHostController,
        token: String,
        context: Context,
        projectId: Int,
        distriBoxId: Int,
        photo: File,
        angle: Int,
        remark: String,
        takePhotoDate: String,
        sectionId: Int,
        boxName: String,
        boxIndex: Int,
        callback: (Long, Long) -> Unit
    ): UploadProjDistriBoxMainPhotoResponse? {
        val response: HttpResponse
        try {
            // The whole file is read into memory only to log its size. The body reads it again
            // below.
            val imgFileSize = photo.readBytes().size
            Log.d("UploadDebug", "Image size: $imgFileSize bytes")
            val client = getHttpClient()
            response = client.request {
                method = HttpMethod.Post
                setBody(MultiPartFormDataContent(
                    formData {
                        // 照片以二進位資料上傳，並附上檔案類型與檔名
                        append("photo", photo.readBytes(), Headers.build {
                            append(HttpHeaders.ContentType, "image/jpeg")
                            // Below API 24 the server always receives the fixed name photo.jpg,
                            // not the file's own name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                append(HttpHeaders.ContentDisposition, "filename=${photo.name}")
                            } else {
                                append(HttpHeaders.ContentDisposition, "filename=photo.jpg")
                            }
                        })
                        append("angle", angle)
                        append("remark", remark)
                        append("takePhotoDate", takePhotoDate)
                        // The form field names differ from the parameter names: sectionId is sent
                        // as projType, boxName as distPointId, and boxIndex as shootingBatch.
                        append("projType", sectionId)
                        append("distPointId", boxName)
                        append("shootingBatch", boxIndex)
                    }
                ))
                val url = "https://app-server.example/sets/cm/efw/thermal/v2/project/${projectId}/box/${distriBoxId}/newMainUpload"
                url(url)
                contentType(ContentType.Application.Json)
                header(HttpHeaders.Authorization, "Bearer $token")
                // This is called repeatedly while the body is written, with the cumulative bytes
                // sent and the total. For example, 512000 of 2048000 is 25%.
                onUpload { bytesSentTotal, contentLength ->
                    callback(
                        bytesSentTotal,
                        contentLength
                    )
                }
            }
        } catch (e: ConnectException) {
            coroutineScope.launch {
                Toast.makeText(context, "網路連線失敗", Toast.LENGTH_SHORT).show()
            }
            return null
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                Toast.makeText(context, "連線逾時", Toast.LENGTH_SHORT).show()
            }
            return null
        } catch (e: Exception) {
            coroutineScope.launch {
                Toast.makeText(context, "發生未知錯誤", Toast.LENGTH_SHORT).show()
            }
            return null
        }

        return if (response.status.isSuccess()) {
            response.body()
        } else if (response.status.value == 401) {
            coroutineScope.launch {
                Toast.makeText(context, "登入已過期，請重新登入", Toast.LENGTH_SHORT).show()
            }
            null
        } else {
            coroutineScope.launch {
                Toast.makeText(context, "錯誤：${response.status.value}", Toast.LENGTH_SHORT).show()
            }
            null
        }
    }
}
