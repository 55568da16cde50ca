package com.alletor.hotbee.net

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import com.alletor.hotbee.net.getdailyproject.GetAllNewsResponse
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Holds the suspending calls that log out of HotBee and fetch the news list,
// and reports failures through the given scope.
// Members used here but declared elsewhere in this object:
//   private fun getHttpClient(): HttpClient
object ApiService {

    suspend fun logoutHotBee(
        token: String,
        context: Context,
        coroutineScope: CoroutineScope,
        navHostController: NavHostController
    ): UserLogoutResponse? {
        // Declared outside the try so it can be read below; every catch returns, so it is always
        // assigned past this point.
        val response: HttpResponse
        // The specific catches must stay ahead of the general Exception catch, or it would take
        // connect and timeout failures first and show the generic message.
        try {
            val httpClient = getHttpClient()
            // Send the request
            response = httpClient.post {
                url("https://sdd.nat.gov.tw/sets/cm/efw/thermal/logout")
                contentType(ContentType.Application.Json)
                header("Authorization", "Bearer $token")
            }
        } catch (e: ConnectException) {
            // Launched in the caller's scope so the toast runs on its own while this call returns
            // null at once.
            coroutineScope.launch {
                showConnectError(context)
            }
            return null
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                showTimeoutError(context)
            }
            return null
        } catch (e: Exception) {
            coroutineScope.launch {
                showError(context)
            }
            return null
        }
        // Handle the response
        if (response.status.isSuccess()) {
            // The body is read into the declared return type, UserLogoutResponse.
            return response.body()
        } else if (response.status.value == 401) {
            coroutineScope.launch {
                handleUnauthorized(context)
            }
        } else {
            coroutineScope.launch {
                handleFailure(context, response)
            }
        }
        // Return null in case of failure
        return null
    }

    suspend fun getAllNews(
        token: String,
        context: Context,
        coroutineScope: CoroutineScope,
        navHostController: NavHostController
    ): GetAllNewsResponse? {
        val response: HttpResponse
        try {
            val httpClient = getHttpClient()
            // Send the request
            response = httpClient.get {
                url("https://sdd.nat.gov.tw/sets/cm/api/getNewsList")
                contentType(ContentType.Application.Json)
                header("Authorization", "Bearer $token")
            }
        } catch (e: ConnectException) {
            coroutineScope.launch {
                showConnectError(context)
            }
            return null
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                showTimeoutError(context)
            }
            return null
        } catch (e: Exception) {
            coroutineScope.launch {
                showError(context)
            }
            return null
        }
        // Handle the response
        if (response.status.isSuccess()) {
            return response.body()
        } else if (response.status.value == 401) {
            coroutineScope.launch {
                handleUnauthorized(context)
            }
        } else {
            coroutineScope.launch {
                handleFailure(context, response)
            }
        }
        // Return null in case of failure
        return null
    }

    private suspend fun handleUnauthorized(
        context: Context
    ) {
        // Toasts must be shown on the main thread.
        withContext(Dispatchers.Main) {
            showErrorToast(context, "Token is unauthorized")
        }
    }

    private suspend fun handleFailure(
        context: Context,
        response: HttpResponse
    ) {
        withContext(Dispatchers.Main) {
            // A 500 reply shows "with Http Status: 500 Internal Server Error".
            val errorString = "with Http Status: ${response.status}"
            showErrorToast(context, errorString)
        }
    }

    private suspend fun showError(
        context: Context
    ) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "HttpRequest error", Toast.LENGTH_LONG).show()
        }
    }

    private suspend fun showTimeoutError(
        context: Context
    ) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "HttpServer Timeout", Toast.LENGTH_LONG).show()
        }
    }

    private suspend fun showConnectError(
        context: Context
    ) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "Lost network connection", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Not suspending and does not switch threads, so it must be called on the main thread.
     */
    private fun showErrorToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
