package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object ApiService {

    /**
     * Returns the parsed body only on a 2xx status. Every other outcome returns null after
     * scheduling a toast, so null means the user has already been told.
     */
    suspend fun verifyToken(
        token: String,
        context: Context,
        coroutineScope: CoroutineScope,
    ): VerifyTokenResponse? {
        var response: HttpResponse
        // Catch order matters: the timeout and connect catches must stay before the Exception
        // catch-all, or those failures would show as "Unknown error".
        try {
            response = getHttpClient().request {
                url("https://service.example/sets/cm/efw/thermal/verify-token")
                contentType(ContentType.Application.Json)
                header(HttpHeaders.Authorization, "Bearer ${token}")
                method = HttpMethod.Get
            }
        } catch (e: HttpRequestTimeoutException) { // timeout
            // The toast is launched in the caller's scope, so it may appear after this function
            // has already returned null.
            coroutineScope.launch {
                Toast.makeText(context, "Request timed out", Toast.LENGTH_SHORT).show()
            }
            return null
        }
        catch (e: ConnectException) { // cannot reach the server
            coroutineScope.launch {
                Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show()
            }
            return null
        }
        catch (e: Exception) {
            coroutineScope.launch {
                Toast.makeText(context, "Unknown error", Toast.LENGTH_SHORT).show()
            }
            return null
        }

        // The body is read outside the try, so deserialization errors propagate to the caller
        if (response.status.isSuccess()) {
            return response.body<VerifyTokenResponse?>()
        } else {
            coroutineScope.launch {
                // bodyAsText runs inside the launched coroutine, so the error body is read only
                // after null has been returned.
                Toast.makeText(context, "${response.status.value} - ${response.bodyAsText()}", Toast.LENGTH_SHORT).show()
            }
            return null
        }
    }

    /**
     * Same contract as verifyToken, except that a 401 shows a fixed message instead of the
     * server's body.
     */
    suspend fun logout(
        token: String,
        context: Context,
        coroutineScope: CoroutineScope,
        navHostController: NavHostController,
    ): UserLogoutResponse? {
        var response: HttpResponse
        try {
            response = getHttpClient().request {
                url("https://service.example/sets/cm/api/logout")
                contentType(ContentType.Application.Json)
                header(HttpHeaders.Authorization, "Bearer ${token}")
                method = HttpMethod.Post
            }
        } catch (e: HttpRequestTimeoutException) { // timeout
            coroutineScope.launch {
                Toast.makeText(context, "Request timed out", Toast.LENGTH_SHORT).show()
            }
            return null
        }
        catch (e: ConnectException) { // cannot reach the server
            coroutineScope.launch {
                Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show()
            }
            return null
        }
        catch (e: Exception) {
            coroutineScope.launch {
                Toast.makeText(context, "Unknown error", Toast.LENGTH_SHORT).show()
            }
            return null
        }

        // As in verifyToken, the body is parsed outside the try, so deserialization errors reach
        // the caller.
        if (response.status.isSuccess()) {
            return response.body<UserLogoutResponse?>()
        } else {
            if (response.status.value == 401) { // token invalid
                coroutineScope.launch {
                    Toast.makeText(context, "Token invalid", Toast.LENGTH_SHORT).show()
                }
            } else {
                coroutineScope.launch {
                    Toast.makeText(context, "${response.status.value} - ${response.bodyAsText()}", Toast.LENGTH_SHORT).show()
                }
            }
            return null
        }
    }

}
