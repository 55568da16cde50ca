package com.alletor.hotbee.net

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object ApiService {
    suspend fun getDistriBoxPhotoType(context: Context, coroutineScope: CoroutineScope): GetDistriBoxPhotoTypeResponse? {

        // Wrap inside try-catch block to capture network exceptions
        val response: HttpResponse
        try {
            // Connect to photo type list API
            response = getHttpClient().get("https://sdd.nat.gov.tw/sets/cm/efw/thermal/init-img-types") {
                // Add header
                contentType(ContentType.Application.Json)
            }
        } catch (exception: java.net.ConnectException) { // Failed to connect
            coroutineScope.launch {
                getDistriBoxPhotoTypeConnectFailure(context)
            }

            return null
        } catch (exception: HttpRequestTimeoutException) { // Failed to receive within time
            coroutineScope.launch {
                getDistriBoxPhotoTypeTimeoutFailure(context)
            }

            return null
        } catch (exception: Exception) { // Caused by unexpected reason
            coroutineScope.launch {
                getDistriBoxPhotoTypeRequestFailure(context)
            }

            return null
        }

        // Check the status code of response
        when {
            response.status.isSuccess() -> { // If response is successful
                return response.body()
            }
            else -> { // If response is unsuccessful
                coroutineScope.launch {
                    getDistriBoxPhotoTypeBadResponse(context, response)
                }

                return null
            }
        }

    }

    suspend fun uploadDistriBoxInitPhoto(coroutineScope: CoroutineScope, token: String, context: Context,
                                         distriBoxId: Int, photoTypeId: Int, photo: File,
                                         callback: (Long, Long) -> Unit): UploadDistriBoxInitPhotoResponse? {

        // Wrap inside try-catch block to capture network exceptions
        val response: HttpResponse
        // Any failure, including an unreadable photo, is reported through the launched handler and
        // ends with a null return. The caller gets a response object only on a success status.
        try {
            // Connect to initial photo upload API
            response = getHttpClient().submitFormWithBinaryData(
                url = "https://sdd.nat.gov.tw/sets/cm/efw/thermal/init-box",
                formData = formData {
                    // Convert image into byte array
                    val photoByteResolver = BitmapFactory.decodeFile(photo.path)
                        .run {
                            val stream = ByteArrayOutputStream()
                            // Re-encoding as JPEG makes the bytes match the image/jpeg part header
                            // whatever the source format was. Quality 100 keeps the re-encode as
                            // close to lossless as JPEG allows.
                            this.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                            stream.toByteArray()
                        }

                    // Form data 1: distribution box ID
                    append(key = "distri_box_id", value = "$distriBoxId")

                    // Form data 2: thermal image type ID
                    append(key = "image_type_id", value = "$photoTypeId")

                    // Form data 3: thermal image
                    append(
                        key = "image_url",
                        value = photoByteResolver,
                        headers = Headers.build {
                            append(HttpHeaders.ContentType, ContentType.Image.JPEG.toString())
                            append(HttpHeaders.ContentDisposition, "filename=${photo.name}")
                        }
                    )
                }
            ) {
                // Add header
                contentType(ContentType.Application.Json)
                header("Authorization", "Bearer $token")

                // Add progress tracker
                onUpload { bytesSentTotal, contentLength ->
                    callback(bytesSentTotal, contentLength)
                }
            }
        } catch (exception: java.net.ConnectException) { // Failed to connect
            // The handler is launched rather than awaited, so this function returns null without
            // waiting for the failure handling to finish.
            coroutineScope.launch {
                uploadDistriBoxInitPhotoConnectFailure(context)
            }

            return null
        } catch (exception: HttpRequestTimeoutException) { // Failed to receive within time
            coroutineScope.launch {
                uploadDistriBoxInitPhotoTimeoutFailure(context)
            }

            return null
        } catch (exception: Exception) { // Caused by unexpected reason
            // This generic catch must stay after the ConnectException and timeout catches. The
            // first matching catch wins, so moving it up would send every failure to the generic
            // request-failure handler.
            coroutineScope.launch {
                uploadDistriBoxInitPhotoRequestFailure(context)
            }

            return null
        }

        // Check the status code of response
        when {
            response.status.isSuccess() -> { // If response is successful
                // The body is deserialized only for a success status. Error bodies go to the
                // bad-response handler instead.
                return response.body()
            }
            else -> { // If response is unsuccessful
                coroutineScope.launch {
                    uploadDistriBoxInitPhotoBadResponse(context, response)
                }

                return null
            }
        }

    }
}
