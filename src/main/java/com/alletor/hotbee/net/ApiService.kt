package com.alletor.hotbee.net

import android.content.Context
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The ApiService object: the app version check and the login request, each sent
// over the shared HTTP client, with failures reported through the coroutine scope.
object ApiService {
    /**
     * Built on the first request, not when the object is first loaded.
     */
    private val httpClient by lazy { createHttpClient() }

    suspend fun checkVersion(context: Context, coroutineScope: CoroutineScope): CheckVersionResponse? {
        val result: HttpResponse = try {
            httpClient.request {
                url("https://app-server.example/sets/cm/api/app/version/efw-cat")
                contentType(ContentType.Application.Json)
                method = HttpMethod.Get
            }
        } catch (e: ConnectException) {
            // Launched rather than awaited, so null is returned at once and the notice runs in the
            // caller's scope.
            coroutineScope.launch {
                notifyConnectFailure(context)
            }
            return null
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                notifyTimeout(context)
            }
            return null
        } catch (e: Exception) {
            coroutineScope.launch {
                notifyError(context)
            }
            return null
        }
        if (result.status.isSuccess()) {
            try {
                // A success status whose body cannot be decoded also gives null, with no notice
                // shown.
                val response: CheckVersionResponse = result.body()
                return response
            } catch (e: Exception) {
                return null
            }
        } else {
            coroutineScope.launch {
                notifyBadResponse(context, result)
            }
        }
        return null
    }

    suspend fun login(username: String, password: String, context: Context, coroutineScope: CoroutineScope):
    UserLoginResponseData? {
        val result: HttpResponse = try {
            httpClient.request {
                url("https://app-server.example/sets/cm/api/login")
                contentType(ContentType.Application.Json)
                setBody(UserLoginServer(username, password))
                method = HttpMethod.Post
            }
        } catch (e: ConnectException) {
            coroutineScope.launch {
                notifyConnectFailure(context)
            }
            return null
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                notifyTimeout(context)
            }
            return null
        } catch (e: Exception) {
            coroutineScope.launch {
                notifyError(context)
            }
            return null
        }
        if (result.status.isSuccess()) {
            val response: UserLoginResponse = result.body()
            return response.data
        } else {
            // Every non-success status is reported as a failed login, server errors included.
            coroutineScope.launch {
                notifyLoginFailed()
            }
        }
        return null
    }

}
