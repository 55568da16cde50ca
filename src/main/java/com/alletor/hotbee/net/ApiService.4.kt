package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import androidx.core.content.edit
import androidx.navigation.NavHostController
import com.alletor.hotbee.net.getdailyproject.GetAllDateResponse
import com.alletor.hotbee.net.getdailyproject.GetResultCountResponse
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every request goes through getHttpClient(); network and HTTP failures are reported to the user
 * here, and callers only see a decoded response or null.
 */
object ApiService {

    /**
     * Gets the result count.
     *
     * @param token The auth token to be used for authorization
     * @param context Context of current screen
     * @return Response object [GetResultCountResponse], or null when the request fails
     */
    suspend fun getResultCount(
        token: String,
        context: Context,
        coroutineScope: CoroutineScope,
        navHostController: NavHostController,
    ): GetResultCountResponse? {
        // This is assigned only inside the try. Every catch returns, so it is always set by the
        // time the status checks run.
        var httpResponse: HttpResponse
        try {
            val client = getHttpClient()

            httpResponse = client.request {
                url("https://backend.example/sets/cm/efw/thermal/result_count")
                contentType(ContentType.Application.Json)
                header("Authorization", "Bearer $token")
                method = HttpMethod.Get
            }
        } catch (error: ConnectException) {
            // The toast is launched in coroutineScope, so this function returns null without
            // waiting for it.
            coroutineScope.launch {
                val defaultErrorMsg = "ConnectException.\nUnable to connect to the server."
                println(defaultErrorMsg)
                Toast.makeText(context, defaultErrorMsg, Toast.LENGTH_SHORT).show()
            }
            return null
        } catch (error: HttpRequestTimeoutException) {
            coroutineScope.launch {
                val defaultErrorMsg = "HttpRequestTimeoutException.\nUnable to connect to the server."
                println(defaultErrorMsg)
                Toast.makeText(context, defaultErrorMsg, Toast.LENGTH_SHORT).show()
            }
            return null
        } catch (error: Exception) {
            coroutineScope.launch {
                val defaultErrorMsg = "Exception.\nUnable to connect to the server."
                println(defaultErrorMsg)
                Toast.makeText(context, defaultErrorMsg, Toast.LENGTH_SHORT).show()
            }
            return null
        }

        // Any 2xx status is decoded into the declared response type. Every other status ends in
        // null.
        if (httpResponse.status.isSuccess()) {
            return httpResponse.body()
        }
        // A 401 shows no toast. It only removes the saved auth token from the HOTBEE_PREF_KEY
        // preferences.
        if (httpResponse.status.value == 401) {
            coroutineScope.launch {
                println("got 401.")
                context.getSharedPreferences(Constants.HOTBEE_PREF_KEY, Context.MODE_PRIVATE).let {
                    it.edit { remove(Constants.HOTBEE_AUTH_TOKEN) }
                }
            }
        } else {
            // For non-2xx statuses other than 401, the server's body text is shown as the toast
            // message.
            coroutineScope.launch {
                val errorMsg = httpResponse.bodyAsText()
                println("ExceptionMsg2：$errorMsg.")
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
        return null
    }

    /**
     * Gets all dates of the given project type.
     *
     * @return Response object [GetAllDateResponse], or null when the request fails
     */
    suspend fun getAllDate(
        token: String,
        projectType: String,
        context: Context,
        coroutineScope: CoroutineScope,
        navHostController: NavHostController,
    ): GetAllDateResponse? {
        var httpResponse: HttpResponse
        try {
            val client = getHttpClient()
            httpResponse = client.request {
                // projectType is inserted as the last path segment exactly as given.
                url("https://backend.example/sets/cm/efw/thermal/projects/all-date/$projectType")
                contentType(ContentType.Application.Json)
                header("Authorization", "Bearer $token")
                method = HttpMethod.Get
            }
        } catch (error: ConnectException) {
            coroutineScope.launch {
                val defaultErrorMsg = "ConnectException.\nUnable to connect to the server."
                println(defaultErrorMsg)
                Toast.makeText(context, defaultErrorMsg, Toast.LENGTH_SHORT).show()
            }
            return null
        } catch (error: HttpRequestTimeoutException) {
            coroutineScope.launch {
                val defaultErrorMsg = "HttpRequestTimeoutException.\nUnable to connect to the server."
                println(defaultErrorMsg)
                Toast.makeText(context, defaultErrorMsg, Toast.LENGTH_SHORT).show()
            }
            return null
        } catch (error: Exception) {
            coroutineScope.launch {
                val defaultErrorMsg = "Exception.\nUnable to connect to the server."
                println(defaultErrorMsg)
                Toast.makeText(context, defaultErrorMsg, Toast.LENGTH_SHORT).show()
            }
            return null
        }

        if (httpResponse.status.isSuccess()) {
            return httpResponse.body()
        }
        if (httpResponse.status.value == 401) {
            coroutineScope.launch {
                println("got 401.")
                context.getSharedPreferences(Constants.HOTBEE_PREF_KEY, Context.MODE_PRIVATE).let {
                    it.edit { remove(Constants.HOTBEE_AUTH_TOKEN) }
                }
            }
        } else {
            coroutineScope.launch {
                val errorMsg = httpResponse.bodyAsText()
                println("ExceptionMsg2：$errorMsg.")
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
        return null
    }
}
