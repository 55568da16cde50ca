package com.alletor.hotbee.net

import android.content.Context
import androidx.navigation.NavHostController
import com.alletor.hotbee.net.getdailyproject.GetDailyProjectResponse
import com.alletor.hotbee.net.getdistriboxinitlist.GetDistriBoxInitListResponse
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Suspend calls that fetch JSON over HTTP and, when a request fails, start
 * follow-up coroutines in the given scope and return null.
 */
object ApiService{
    // 風箱起始 資料
    suspend fun getDistriBoxInitList(
        token:String,
        context:Context,
        coroutineScope: CoroutineScope
    ):GetDistriBoxInitListResponse?{
        // Declared outside the try so the status checks below can use it. Every catch returns, so
        // it is always assigned past the try.
        val response:HttpResponse
        try {
            val client = getHttpClient()
            val urlString = "https://backend.example/sets/cm/efw/thermal/init-boxes-list"
            response = client.prepareGet(urlString) {
                contentType(ContentType.Application.Json)
                header(HttpHeaders.Authorization, "Bearer ${token}")
            }.execute()
        }catch (e: ConnectException){
            // The specific catches come before Exception, so connect failures and timeouts get
            // their own handlers. The handler is launched, not awaited, so null returns before it
            // runs.
            coroutineScope.launch { onDistriBoxInitListConnectFailure(context) }
            return null
        }catch (e: HttpRequestTimeoutException){
            coroutineScope.launch { onDistriBoxInitListTimeout(context) }
            return null
        } catch (e: Exception) {
            coroutineScope.launch { onDistriBoxInitListUnexpectedError(context) }
            return null
        }

        if(response.status.isSuccess()){
            // Deserialization runs outside the try, so a body that fails to parse throws to the
            // caller instead of reaching these handlers.
            return response.body<GetDistriBoxInitListResponse?>()
        }else{
            // Every non-2xx status, 401 included, goes to this single handler.
            coroutineScope.launch { onDistriBoxInitListHttpError(context, response) }
            return null
        }
    }

    // 指定專案 資料
    suspend fun getDailyProject(
        token:String,
        projectType:String,
        dateString:String,
        context:Context,
        coroutineScope: CoroutineScope,
        navHostController: NavHostController,
    ):GetDailyProjectResponse?{
        val response:HttpResponse
        try {
            val client = getHttpClient()
            val urlString = "https://backend.example/sets/cm/efw/thermal/projects/daily/${projectType}/${dateString}"
            response = client.prepareGet(urlString) {
                contentType(ContentType.Application.Json)
                header(HttpHeaders.Authorization, "Bearer ${token}")
            }.execute()
        }catch (e: ConnectException){
            coroutineScope.launch { onDailyProjectConnectFailure(context) }
            return null
        }catch (e: HttpRequestTimeoutException){
            coroutineScope.launch { onDailyProjectTimeout(context) }
            return null
        } catch (e: Exception) {
            coroutineScope.launch { onDailyProjectUnexpectedError(context) }
            return null
        }

        return when{
            response.status.isSuccess() -> {
                response.body<GetDailyProjectResponse?>()
            }
            // This is checked only after isSuccess, so 401 gets its own handler while other
            // failures pass the response on.
            response.status.value == 401 -> {
                coroutineScope.launch {
                    onDailyProjectUnauthorized(context)
                }
                null
            }
            else -> {
                coroutineScope.launch {
                    onDailyProjectHttpError(context, response)
                }
                null
            }
        }
    }

}
