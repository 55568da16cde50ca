/*
 * Each public suspend call builds one HTTP request on the shared client, sends it, and gives back
 * the parsed body on a 2xx status or null on any other outcome. Failures are never thrown from the
 * request step. Instead, each failure starts a coroutine in the caller-supplied scope that shows a
 * message or, in a few 401 cases, removes the stored token or runs a redirect, and the call
 * returns null at once. The private helpers at the bottom do that notice work, and most of them
 * switch to Dispatchers.Main before touching a Toast. Authenticated calls take a token string and
 * send it as a Bearer Authorization header. The only state kept inside the object is the lazily
 * built client.
 */
package com.alletor.hotbee.net

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.content.edit
import androidx.navigation.NavHostController
import com.alletor.hotbee.R
import com.alletor.hotbee.net.getdailyproject.GetAllDateResponse
import com.alletor.hotbee.net.getdailyproject.GetAllNewsResponse
import com.alletor.hotbee.net.getdailyproject.GetDailyProjectResponse
import com.alletor.hotbee.net.getdailyproject.GetProjectDetailResponse
import com.alletor.hotbee.net.getdailyproject.GetResultCountResponse
import com.alletor.hotbee.net.getdistriboxinitlist.GetDistriBoxInitListResponse
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxMainPhotoResponse
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxPartPhotoResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.prepareGet
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.content.PartData
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The ApiService object: every request of the app (version check, login, tokens, news, counts,
// projects, photo uploads), each sent over the shared HTTP client, with failures reported through
// the coroutine scope.
object ApiService {
    /**
     * Built on first use and then reused by every call. The default lazy mode is synchronized, so
     * concurrent first calls from several coroutines still create a single client.
     */
    private val httpClient by lazy { createHttpClient() }

    // JvmName: the lazy httpClient's getter already takes getHttpClient on the JVM.
    @JvmName("sharedHttpClient")
    private fun getHttpClient(): HttpClient = httpClient

    // OkHttp engine; JSON bodies; timeouts raise HttpRequestTimeoutException; expectSuccess stays
    // false, as every call checks the status itself.
    private fun createHttpClient() = HttpClient(OkHttp) {
        install(ContentNegotiation) { json() }
        install(HttpTimeout) {
            // The request limit of 60 000 ms covers the whole exchange. Connecting alone may take
            // at most 15 s, and the 60 s socket limit applies to each gap between packets, so a
            // slow upload that keeps sending can run up to the full minute.
            requestTimeoutMillis = 60_000
            connectTimeoutMillis = 15_000
            socketTimeoutMillis = 60_000
        }
    }

    /**
     * Unauthenticated GET that returns the parsed version record, or null when the request fails,
     * the status is not 2xx, or the body cannot be parsed.
     */
    suspend fun checkVersion(context: Context, coroutineScope: CoroutineScope): CheckVersionResponse? {
        // The try is used as an expression, so result is always assigned here or the function has
        // already returned from a catch branch.
        val result: HttpResponse = try {
            httpClient.request {
                url("https://app-server.example/sets/cm/api/app/version/efw-cat")
                contentType(ContentType.Application.Json)
                method = HttpMethod.Get
            }
        } catch (e: ConnectException) {
            // The notice runs later in the caller's scope while null returns immediately, so the
            // caller must not expect the toast to be visible when this call returns.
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
            // Unlike most calls below, a body that fails to deserialize is caught here and turns
            // into a silent null with no notice.
            try {
                val response: CheckVersionResponse = result.body()
                return response
            } catch (e: Exception) {
                return null
            }
        } else {
            // Any non-2xx status, for example 503, launches notifyBadResponse with the full
            // response, and control then falls to the final null.
            coroutineScope.launch {
                notifyBadResponse(context, result)
            }
        }
        return null
    }

    /**
     * POSTs the credentials as JSON and returns only the data field of the parsed login response.
     */
    suspend fun login(username: String, password: String, context: Context, coroutineScope: CoroutineScope):
    UserLoginResponseData? {
        val result: HttpResponse = try {
            httpClient.request {
                url("https://app-server.example/sets/cm/api/login")
                contentType(ContentType.Application.Json)
                // The UserLoginServer object is encoded to JSON by the ContentNegotiation json
                // converter installed on the client.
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
            // This parse is not inside a try, so a malformed 2xx body throws out of login to the
            // caller instead of yielding null.
            val response: UserLoginResponse = result.body()
            return response.data
        } else {
            // The login-failure notice is given neither the context nor the response, so it cannot
            // show the status code.
            coroutineScope.launch {
                notifyLoginFailed()
            }
        }
        return null
    }

    /**
     * GET that checks the token with the server and returns the parsed result, or null on any
     * failure after starting a toast.
     */
    suspend fun verifyToken(
        token: String,
        context: Context,
        coroutineScope: CoroutineScope,
    ): VerifyTokenResponse? {
        var response: HttpResponse
        try {
            response = getHttpClient().request {
                url("https://service.example/sets/cm/efw/thermal/verify-token")
                contentType(ContentType.Application.Json)
                // The token goes in verbatim after "Bearer ", for example "Bearer abc123", so it
                // must not already carry the prefix.
                header(HttpHeaders.Authorization, "Bearer ${token}")
                method = HttpMethod.Get
            }
        } catch (e: HttpRequestTimeoutException) { // timeout
            // Here the catch order is timeout first and then connect. The two types are distinct,
            // so the order does not change which branch runs, but the general Exception catch must
            // stay last.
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
                // bodyAsText suspends inside the launched coroutine, so the toast reads, for
                // example, "403 - forbidden" only after the body has been read, which happens
                // after this function has already returned null.
                Toast.makeText(context, "${response.status.value} - ${response.bodyAsText()}", Toast.LENGTH_SHORT).show()
            }
            return null
        }
    }

    /**
     * POSTs a logout with the Bearer token and returns the parsed logout response, or null after
     * starting a toast.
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

        if (response.status.isSuccess()) {
            return response.body<UserLogoutResponse?>()
        } else {
            // A 401 gets the fixed "Token invalid" text. Every other non-2xx status gets the "code
            // - body" text built the same way as in verifyToken.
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

    // Holds the suspending calls that log out of HotBee and fetch the news list,
    // and reports failures through the given scope.
    suspend fun logoutHotBee(
        token: String,
        context: Context,
        coroutineScope: CoroutineScope,
        navHostController: NavHostController
    ): UserLogoutResponse? {
        // Declared without a value. Kotlin's definite-assignment check is satisfied because every
        // catch branch returns before response is read.
        val response: HttpResponse
        try {
            val httpClient = getHttpClient()
            // Send the request
            response = httpClient.post {
                // Same Bearer header as the other calls, but written with the literal
                // "Authorization" name instead of HttpHeaders.Authorization. Both produce the same
                // header.
                url("https://sdd.nat.gov.tw/sets/cm/efw/thermal/logout")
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
            // The type argument is inferred from the return type UserLogoutResponse?. A parse
            // error is not caught and propagates to the caller.
            return response.body()
        } else if (response.status.value == 401) {
            // A 401 only shows a toast through handleUnauthorized. The stored token is left
            // untouched here, unlike in getResultCount.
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

    /**
     * GET of the news list with the same error mapping as logoutHotBee. Connect, timeout and other
     * exceptions go to the show* helpers, and a 401 or any other status goes to the handle*
     * helpers.
     */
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

    /**
     * Switches to the main dispatcher before calling showErrorToast, because Toast must be created
     * on a thread with a Looper, and the caller's scope may use another dispatcher.
     */
    private suspend fun handleUnauthorized(
        context: Context
    ) {
        withContext(Dispatchers.Main) {
            showErrorToast(context, "Token is unauthorized")
        }
    }

    /**
     * The text embeds HttpStatusCode.toString, which is "value description". A 500 therefore shows
     * "with Http Status: 500 Internal Server Error".
     */
    private suspend fun handleFailure(
        context: Context,
        response: HttpResponse
    ) {
        withContext(Dispatchers.Main) {
            val errorString = "with Http Status: ${response.status}"
            showErrorToast(context, errorString)
        }
    }

    /**
     * Long-duration toast for any request exception that is neither a connect failure nor a
     * timeout.
     */
    private suspend fun showError(
        context: Context
    ) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "HttpRequest error", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Long toast shown when the client's HttpTimeout plugin throws HttpRequestTimeoutException.
     */
    private suspend fun showTimeoutError(
        context: Context
    ) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "HttpServer Timeout", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Long toast for ConnectException, which the OkHttp engine raises when no connection can be
     * opened.
     */
    private suspend fun showConnectError(
        context: Context
    ) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "Lost network connection", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Does not switch dispatchers itself, so every caller must already be on the main thread, as
     * handleUnauthorized and handleFailure are.
     */
    private fun showErrorToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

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
        // GET of the result count. The three exception kinds each print and toast a fixed text,
        // and a 401 clears the saved token instead of showing a message.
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
            coroutineScope.launch {
                // The same text goes to standard output and to a short toast, and the two lines
                // are separated by the embedded newline.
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
        // A 401 launches only a preference edit, with no toast, so the user sees no message while
        // the saved token is dropped.
        if (httpResponse.status.value == 401) {
            coroutineScope.launch {
                println("got 401.")
                // Opens the private preferences file named by Constants.HOTBEE_PREF_KEY and
                // removes the HOTBEE_AUTH_TOKEN entry. The core-ktx edit block applies the change
                // asynchronously by default.
                context.getSharedPreferences(Constants.HOTBEE_PREF_KEY, Context.MODE_PRIVATE).let {
                    it.edit { remove(Constants.HOTBEE_AUTH_TOKEN) }
                }
            }
        } else {
            coroutineScope.launch {
                // The raw response body becomes the toast text. An empty body gives an empty
                // toast, and the printed line would be "ExceptionMsg2：."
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
        // Same flow as getResultCount, including the token removal on 401, but the project type is
        // part of the path.
        var httpResponse: HttpResponse
        try {
            val client = getHttpClient()
            httpResponse = client.request {
                // projectType is spliced into the path as given. A value "A" requests
                // .../projects/all-date/A, and a value containing "/" would add path segments.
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

    /*
     * Suspend calls that fetch JSON over HTTP and, when a request fails, start
     * follow-up coroutines in the given scope and return null.
     */
    // 風箱起始 資料
    suspend fun getDistriBoxInitList(
        token:String,
        context:Context,
        coroutineScope: CoroutineScope
    ):GetDistriBoxInitListResponse?{
        // GET of the initial distribution-box list. Every non-2xx status, including 401, goes
        // through onDistriBoxInitListHttpError to the generic bad-response toast.
        val response:HttpResponse
        try {
            val client = getHttpClient()
            val urlString = "https://backend.example/sets/cm/efw/thermal/init-boxes-list"
            // prepareGet only builds a statement, and the immediate execute() sends it and returns
            // the response. The body can then be read below after the call completes.
            response = client.prepareGet(urlString) {
                contentType(ContentType.Application.Json)
                header(HttpHeaders.Authorization, "Bearer ${token}")
            }.execute()
        }catch (e: ConnectException){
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
            // A 2xx response whose body cannot be parsed throws from here, because this read sits
            // outside the try.
            return response.body<GetDistriBoxInitListResponse?>()
        }else{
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
        // GET of one project type's records for a single date. It splits failures into a 401
        // redirect path and a generic status toast.
        val response:HttpResponse
        try {
            val client = getHttpClient()
            // Both values are placed unencoded. For example, type "B" and date "2024-05-01" give
            // .../projects/daily/B/2024-05-01, so the date must already be in the format the path
            // expects.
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

        // The when is the returned expression, so each branch's last value is the result. The two
        // error branches launch a notice and then evaluate to null.
        return when{
            response.status.isSuccess() -> {
                response.body<GetDailyProjectResponse?>()
            }
            // Only this call routes a 401 to onDailyProjectUnauthorized, which runs
            // ExpiredLoginRedirect on Main instead of just showing a toast.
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

    /**
     * GET of the photo type list. No Authorization header is sent, so it needs no token.
     */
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
            // Each failure helper for this call forwards to the shared notify* helpers. The user
            // therefore sees the same toasts as for checkVersion.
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
                // The parsed type is inferred from the GetDistriBoxPhotoTypeResponse? return type.
                // Parse errors are not caught here.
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

    /**
     * Sends one initial photo for a distribution box as multipart form data, reporting upload
     * progress through callback, and returns the parsed reply or null.
     */
    suspend fun uploadDistriBoxInitPhoto(coroutineScope: CoroutineScope, token: String, context: Context,
                                         distriBoxId: Int, photoTypeId: Int, photo: File,
                                         callback: (Long, Long) -> Unit): UploadDistriBoxInitPhotoResponse? {

        // Wrap inside try-catch block to capture network exceptions
        val response: HttpResponse
        // The image decoding happens inside this try, in the formData builder. If decodeFile
        // returns null for a missing or unreadable file, the run call throws, and the generic
        // Exception branch reports it.
        try {
            // Connect to initial photo upload API
            response = getHttpClient().submitFormWithBinaryData(
                url = "https://sdd.nat.gov.tw/sets/cm/efw/thermal/init-box",
                formData = formData {
                    // Convert image into byte array
                    val photoByteResolver = BitmapFactory.decodeFile(photo.path)
                        .run {
                            // The decoded bitmap is re-encoded as JPEG at quality 100. The bytes
                            // sent are a fresh encoding, not the file's original bytes, even when
                            // the file is already a JPEG.
                            val stream = ByteArrayOutputStream()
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
                            // Marks the part as image/jpeg to match the JPEG re-encoding above.
                            // The file name in Content-Disposition is taken from the original
                            // file.
                            append(HttpHeaders.ContentType, ContentType.Image.JPEG.toString())
                            append(HttpHeaders.ContentDisposition, "filename=${photo.name}")
                        }
                    )
                }
            ) {
                // Add header
                contentType(ContentType.Application.Json)
                // Progress is passed straight through to callback as bytes sent so far and total
                // length. For example, 2 048 of 8 192 means a quarter of the body has been sent.
                header("Authorization", "Bearer $token")

                // Add progress tracker
                onUpload { bytesSentTotal, contentLength ->
                    callback(bytesSentTotal, contentLength)
                }
            }
        } catch (exception: java.net.ConnectException) { // Failed to connect
            // This call uses its own InitPhoto toasts for the three exception kinds, while a bad
            // status reuses the shared bad-response notice.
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
            coroutineScope.launch {
                uploadDistriBoxInitPhotoRequestFailure(context)
            }

            return null
        }

        // Check the status code of response
        when {
            response.status.isSuccess() -> { // If response is successful
                // The result type is inferred from UploadDistriBoxInitPhotoResponse?.
                // Deserialization errors escape to the caller.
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

    /**
     * GET of one project's detail by type and id. Failures show fixed, short, non-localized toasts
     * launched in the caller's scope.
     */
    suspend fun getProjectDetail(
        projectId: Int,
        token: String,
        projectType: String,
        context: Context,
        coroutineScope: CoroutineScope,
        navHostController: NavHostController
    ): GetProjectDetailResponse? {
        val response: HttpResponse
        try {
            val client = getHttpClient()
            response = client.request {
                // Type and id are both path segments. For example, type "A" with id 12 requests
                // .../project/detail/A/12.
                url("https://app-server.example/sets/cm/efw/thermal/project/detail/${projectType}/${projectId}")
                method = HttpMethod.Get
                contentType(ContentType.Application.Json)
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        } catch (e: ConnectException) {
            // 無網路的意思
            coroutineScope.launch {
                // These literal texts are not taken from string resources, so they do not follow
                // the device language.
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

        // The if-else chain is the return value. Only a 2xx parses the body, and each of the other
        // two branches launches a toast and evaluates to null.
        return if (response.status.isSuccess()) {
            response.body()
        } else if (response.status.value == 401) {
            // A 401 gets its own fixed text. Any other status shows the numeric code, for example
            // 404, appended to a fixed prefix.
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

    /**
     * Uploads a distribution box's main photo with its metadata as a multipart POST and returns
     * the parsed reply or null.
     */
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
            // The file is read once here only to log its size and is read again for the upload
            // part. A missing file therefore throws here and lands in the generic Exception
            // branch.
            val imgFileSize = photo.readBytes().size
            Log.d("UploadDebug", "Image size: $imgFileSize bytes")
            val client = getHttpClient()
            response = client.request {
                method = HttpMethod.Post
                // The multipart body is set directly with request and setBody, rather than through
                // submitFormWithBinaryData, and the method is set to POST explicitly above.
                setBody(MultiPartFormDataContent(
                    formData {
                        // 照片以二進位資料上傳，並附上檔案類型與檔名
                        append("photo", photo.readBytes(), Headers.build {
                            append(HttpHeaders.ContentType, "image/jpeg")
                            // On API 24 (N) and above the real file name is sent. Below that, the
                            // part is always named photo.jpg.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                append(HttpHeaders.ContentDisposition, "filename=${photo.name}")
                            } else {
                                append(HttpHeaders.ContentDisposition, "filename=photo.jpg")
                            }
                        })
                        // Numeric values are appended as form fields and sent as their text form,
                        // for example an angle of 90 becomes "90".
                        append("angle", angle)
                        append("remark", remark)
                        append("takePhotoDate", takePhotoDate)
                        // The server field names differ from the parameter names: sectionId is
                        // sent as projType, boxName as distPointId and boxIndex as shootingBatch.
                        append("projType", sectionId)
                        append("distPointId", boxName)
                        append("shootingBatch", boxIndex)
                    }
                ))
                // Both ids are path segments. For example, project 7 and box 3 give
                // .../v2/project/7/box/3/newMainUpload.
                val url = "https://app-server.example/sets/cm/efw/thermal/v2/project/${projectId}/box/${distriBoxId}/newMainUpload"
                url(url)
                contentType(ContentType.Application.Json)
                header(HttpHeaders.Authorization, "Bearer $token")
                // The progress lambda forwards both counters unchanged. Its contentLength is the
                // size of the whole multipart body, not of the photo alone.
                onUpload { bytesSentTotal, contentLength ->
                    callback(
                        bytesSentTotal,
                        contentLength
                    )
                }
            }
        } catch (e: ConnectException) {
            // The exception mapping and texts match getProjectDetail, so users see the same
            // messages for both calls.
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

        // Same three-way status handling as getProjectDetail. The body is parsed only on 2xx, and
        // its errors are not caught.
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

    // Uploads one partial photo of a distribution box result; failures are reported
    // through coroutines launched in the given scope and yield null.
    suspend fun newUploadProjDistriBoxPartPhoto(
        coroutineScope: CoroutineScope,
        navHostController: NavHostController,
        token: String,
        context: Context,
        resultBoxId: Int,
        image: File,
        highestTemp: Double,
        highestTempCoorX: Int,
        highestTempCoorY: Int,
        angle: Int,
        remark: String,
        takePhotoDate: String?,
        callback: (bytesSentTotal: Long, contentLength: Long) -> Unit,
    ): UploadProjDistriBoxPartPhotoResponse? {
        // Declared as var but assigned only once, inside the try. Each catch returns, so it is
        // definitely set before the status check.
        var response: HttpResponse

        try {
            val client = getHttpClient()
            val newProjDistriBoxPartialImage = "v2/result_box/${resultBoxId}/newPartialUpload"
            // The full address is a fixed prefix joined to a relative path. resultBoxId 42 gives
            // .../thermal/v2/result_box/42/newPartialUpload.
            val url = "https://thermal.example/sets/cm/efw/thermal/" + newProjDistriBoxPartialImage
            val formData = formData {
                // A new File is built from the same path, so the bytes read are those of image
                // itself.
                append("image",
                    File(image.path).readBytes(),
                    Headers.build {
                        append(HttpHeaders.ContentType, ContentType.Image.JPEG.toString())
                        append(HttpHeaders.ContentDisposition, "filename=${image.name}")
                    }
                )
                // The Double is appended as a form field in its Kotlin text form, for example 58.3
                // becomes "58.3".
                append("highest_temp", highestTemp)
                // -1 marks an unknown coordinate, and that field is left out of the form. With X =
                // -1 and Y = 120 only highest_temp_coor_y=120 is sent.
                if (highestTempCoorX != -1) {
                    append("highest_temp_coor_x", highestTempCoorX)
                }
                if (highestTempCoorY != -1) {
                    append("highest_temp_coor_y", highestTempCoorY)
                }
                append("angle", angle)
                append("remark", remark)
                // A null date omits taken_time entirely, rather than sending an empty value.
                if (takePhotoDate != null) {
                    append("taken_time", takePhotoDate)
                }
                // Every upload through this call is tagged with the fixed creator value "App".
                append("creator", "App")
            }
            // The form built above is passed in, and the trailing block adds the auth header and
            // progress listener to the same request.
            response = client.submitFormWithBinaryData(
                url = url,
                formData = formData,
            ) {
                contentType(ContentType.Application.Json)
                header("Authorization", "Bearer $token")
                onUpload { bytesSentTotal, contentLength ->
                    callback(bytesSentTotal, contentLength)
                }
            }
        } catch (e: ConnectException) {
            coroutineScope.launch {
                onConnectFailed(context)
            }
            return null
        } catch (e: HttpRequestTimeoutException) {
            coroutineScope.launch {
                onRequestTimeout(context)
            }
            return null
        } catch (e: Exception) {
            coroutineScope.launch {
                onUploadFailed(context)
            }
            return null
        }
        // The body is parsed only on 2xx. Afterwards control always reaches the final return null,
        // whichever error branch ran.
        if (response.status.isSuccess()) {
            return response.body<UploadProjDistriBoxPartPhotoResponse?>()
        } else {
            // A 401 goes to onUnauthorized and any other status to onUploadError, which receives
            // the response.
            when (response.status.value) {
                401 -> {
                    coroutineScope.launch {
                        onUnauthorized(context)
                    }
                }

                else -> {
                    coroutineScope.launch {
                        onUploadError(context, response)
                    }
                }
            }
        }
        return null
    }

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
        // Uploads one second-round partial photo with its infrared identifiers and returns the
        // parsed reply or null.
        val response: HttpResponse
        // Only the request itself is guarded; reading the body below is not
        try {
            val client: HttpClient = getHttpClient()
            // resultBoxId is the only path value. The three ir* ids travel as form fields instead.
            val uploadPartPhotoUrl =
                "https://thermal-api.example/sets/cm/efw/thermal/v2/result_box/${resultBoxId}/newSecPartialUpload"
            //payload 資料
            val partPhotoPayload: List<PartData> = formData {
                append("image", image.readBytes(), Headers.build {
                    append(HttpHeaders.ContentType, "image/jpeg")
                    // Here the file name is wrapped in double quotes, while most other uploads in
                    // this object leave it unquoted.
                    append(HttpHeaders.ContentDisposition, "filename=\"${image.name}\"")
                })
                // This endpoint takes camelCase field names, and both coordinates are always sent,
                // even when they are -1.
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

            // The request is sent with the prebuilt part list, and progress is reported through
            // the same callback signature as the other uploads.
            response = client.submitFormWithBinaryData(
                url = uploadPartPhotoUrl,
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
        // On a 2xx the parsed reply is returned. Otherwise the branch below launches a toast and
        // evaluates to null.
        return if (response.status.isSuccess()) {
            response.body<UploadProjDistriBoxPartPhotoResponse?>()
        } else {
            // A 401 gets the fixed login-expired text. Other statuses include the status text, for
            // example 500 Internal Server Error.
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
        // Uploads the visual main photo together with its overheat-rectangle image for a box in a
        // project, and returns the parsed reply or null.
        val response: HttpResponse
        // Only the request itself is guarded; reading the body below is not
        try {
            val client: HttpClient = getHttpClient()
            val uploadMainPhotoUrl =
                "https://thermal-api.example/sets/cm/efw/thermal/v2/project/${projectId}/box/${distriBoxId}/visual-img/add"
            //payload 資料
            val partPhotoPayload: List<PartData> = formData {
                // Both files are read fully into memory before sending, so a missing file throws
                // here and is reported by the generic upload-failure toast.
                append("photo", photo.readBytes(), Headers.build {
                    append(HttpHeaders.ContentType, "image/jpeg")
                    append(HttpHeaders.ContentDisposition, "filename=\"${photo.name}\"")
                })
                // The second image part uses the field name overheatRectImg and its own file name,
                // with the same quoted filename style.
                append("overheatRectImg", overheatRectImg.readBytes(), Headers.build {
                    append(HttpHeaders.ContentType, "image/jpeg")
                    append(HttpHeaders.ContentDisposition, "filename=\"${overheatRectImg.name}\"")
                })
                // These fields keep their parameter names on the wire, unlike
                // newUploadProjDistriBoxMainPhoto, which renames them.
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
        // The status handling and texts are the same as in newUploadSecProjDistriBoxPartPhoto.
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

    /**
     * Uploads a result box's thermal image and detection result image, and shows localized
     * string-resource toasts on failure.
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
                        append("thermal_img", thermal.readBytes(), Headers.build {
                            append(HttpHeaders.ContentType, "image/*")
                            append(HttpHeaders.ContentDisposition, "filename=${thermal.name}")
                        })

                        // The overheat image is sent under the field name detect_result_img, not
                        // overheatRectImg as in uploadProjDistriBoxMainPhoto.
                        append("detect_result_img", overheatRectImg.readBytes(), Headers.build {
                            append(HttpHeaders.ContentType, "image/*")
                            append(HttpHeaders.ContentDisposition, "filename=${overheatRectImg.name}")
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
                // The resource overload of showToast resolves the string and then switches to
                // Main, so this launch works from any dispatcher.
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

        // Unlike the other branches, this one returns directly. The two error branches fall
        // through to the shared return null at the end.
        if (response.status.isSuccess()) {
            return response.body<UploadProjDistriBoxMainPhotoResponse?>()
        } else if (response.status.value == 401) {
            coroutineScope.launch {
                // A 401 reuses the dialog's account-expired string as the toast text.
                context.showToast(R.string.dialog_message_account_expired)
            }
        } else {
            coroutineScope.launch {
                // The localized failure prefix and the status description are joined by a newline.
                // A 404 shows the prefix followed by Not Found on a second line.
                context.showToast(context.getString(R.string.toast_fail_message) + "\n" + response.status.description)
            }
        }

        return null
    }

    /**
     * Uploads a CSV file for a result box, with the same status and toast handling as
     * uploadProjDistriBoxMainThermal.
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
                            // The part is labeled application/csv and carries the original file
                            // name.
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

        // On 2xx the response is parsed into the main-photo response type, the same type the
        // thermal upload uses.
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

    /*
     * Each upload returns the parsed response on a 2xx status and null otherwise. Failures go to
     * handlers launched in the caller's scope, so the null comes back without waiting for them to run.
     */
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
        // resultBoxId 42 gives .../v2/result_box/42/partial/add.
        val fullUrl =
            "https://thermal.example/sets/cm/efw/thermal/v2/result_box/$resultBoxId/partial/add" //把resultBoxId塞進網址

        // Here the status check and body parsing are also inside the try. A malformed 2xx body is
        // therefore caught by the Exception branch, shown as onRequestError, and ends in null.
        try {
            val client = getHttpClient()

            // 使用 submitFormWithBinaryData 構建 multipart 表單數據
            val formData = formData {
                // The form content comes from the FormBuilder extension at the end of the object,
                // which hands this builder to PartPhotoFormBuilder.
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
                onUpload { bytesSentTotal, contentLength ->
                    callback(
                        bytesSentTotal,
                        contentLength
                    )
                }
            }

            // 檢查 HTTP 狀態
            if (statement.status.isSuccess()) {
                // This is the only return of a value. Every other path, whether a bad status or
                // any caught exception, falls through to the shared null at the end.
                return statement.body<UploadProjDistriBoxPartPhotoResponse?>()
            } else if (statement.status.value == 401) {
                // A 401 shares onUnauthorized with newUploadProjDistriBoxPartPhoto, and other
                // statuses use onHttpError.
                coroutineScope.launch {
                    onUnauthorized(context)
                }
            } else {
                coroutineScope.launch {
                    onHttpError(context, statement)
                }
            }
        } catch (e: ConnectException) {
            // The catches launch their notice and do not return, so control continues to the
            // single return null below.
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

        // Reached by every path except a 2xx. By then, any notice has been launched and may not
        // yet have run.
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
        // Second-round variant. resultBoxId 42 gives .../v2/result_box/42/second/partial/add.
        val fullUrl =
            "https://thermal.example/sets/cm/efw/thermal/v2/result_box/$resultBoxId/second/partial/add"

        // As in uploadProjDistriBoxPartPhoto, body parsing is inside the try, so a parse failure
        // becomes onRequestError and null.
        try {
            val client = getHttpClient()

            // 使用 formData 建構 multipart 表單
            val formData = formData {
                // Builds the same fields as the first-round form and then adds the three ir* ids,
                // as the extension near the end shows.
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
                // The parsed reply is returned only on a 2xx. All other outcomes end at the final
                // null.
                return statement.body<UploadProjDistriBoxPartPhotoResponse?>()
            } else {
                // There is no separate 401 branch here. Every non-2xx status, 401 included, goes
                // to onHttpError.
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

        // Shared exit for bad statuses and every caught exception.
        return null
    }
    // Notices of the calls above; each shows on Main the toast of the net/ class that does it.
    private suspend fun notifyConnectFailure(context: Context) = withContext(Dispatchers.Main) { NetworkUnavailableToast(context).show() }
    /**
     * Each of these three notices wraps its toast in withContext(Dispatchers.Main), so they can be
     * launched from a scope on any dispatcher.
     */
    private suspend fun notifyTimeout(context: Context) = withContext(Dispatchers.Main) { ServerRequestTimeoutToast(context).show() }
    private suspend fun notifyError(context: Context) = withContext(Dispatchers.Main) { NetworkErrorToast(context).show() }
    private suspend fun notifyBadResponse(context: Context, response: HttpResponse) = withContext(Dispatchers.Main) { ResponseStatusToast(context, response).show() }
    /**
     * Unlike its neighbors, this one does not switch to Main. It takes no context and only calls
     * loginPlaceholder.
     */
    private fun notifyLoginFailed() = loginPlaceholder()

    /**
     * The init-list handlers forward one-to-one to the shared notify* helpers. They only give each
     * failure a call-specific name.
     */
    private suspend fun onDistriBoxInitListConnectFailure(context: Context) = notifyConnectFailure(context)
    private suspend fun onDistriBoxInitListTimeout(context: Context) = notifyTimeout(context)
    private suspend fun onDistriBoxInitListUnexpectedError(context: Context) = notifyError(context)
    private suspend fun onDistriBoxInitListHttpError(context: Context, response: HttpResponse) = notifyBadResponse(context, response)

    /**
     * The daily-project handlers also forward to the shared notices, except for the 401 case
     * below.
     */
    private suspend fun onDailyProjectConnectFailure(context: Context) = notifyConnectFailure(context)
    private suspend fun onDailyProjectTimeout(context: Context) = notifyTimeout(context)
    private suspend fun onDailyProjectUnexpectedError(context: Context) = notifyError(context)
    /**
     * The 401 path runs ExpiredLoginRedirect on Main and gives it only the context.
     */
    private suspend fun onDailyProjectUnauthorized(context: Context) = withContext(Dispatchers.Main) { ExpiredLoginRedirect(context).run() }
    private suspend fun onDailyProjectHttpError(context: Context, response: HttpResponse) = notifyBadResponse(context, response)

    /**
     * The photo-type handlers are plain forwards, so the user sees the same toasts as for
     * checkVersion failures.
     */
    private suspend fun getDistriBoxPhotoTypeConnectFailure(context: Context) = notifyConnectFailure(context)
    private suspend fun getDistriBoxPhotoTypeTimeoutFailure(context: Context) = notifyTimeout(context)
    private suspend fun getDistriBoxPhotoTypeRequestFailure(context: Context) = notifyError(context)
    private suspend fun getDistriBoxPhotoTypeBadResponse(context: Context, response: HttpResponse) = notifyBadResponse(context, response)

    /**
     * The initial-photo upload uses its own toast classes for exceptions, each shown on Main
     * through show().
     */
    private suspend fun uploadDistriBoxInitPhotoConnectFailure(context: Context) = withContext(Dispatchers.Main) { InitPhotoNetworkUnavailableToast(context).show() }
    private suspend fun uploadDistriBoxInitPhotoTimeoutFailure(context: Context) = withContext(Dispatchers.Main) { InitPhotoRequestTimeoutToast(context).show() }
    private suspend fun uploadDistriBoxInitPhotoRequestFailure(context: Context) = withContext(Dispatchers.Main) { InitPhotoNetworkErrorToast(context).show() }
    private suspend fun uploadDistriBoxInitPhotoBadResponse(context: Context, response: HttpResponse) = notifyBadResponse(context, response)

    /**
     * These helpers construct an object and call it through Kotlin's invoke operator, written as
     * the trailing (). The call happens on Main.
     */
    private suspend fun onConnectFailed(context: Context) = withContext(Dispatchers.Main) { PartPhotoNetworkUnavailableToast(context)() }
    private suspend fun onRequestTimeout(context: Context) = withContext(Dispatchers.Main) { PartPhotoTimeoutToast(context)() }
    private suspend fun onUploadFailed(context: Context) = withContext(Dispatchers.Main) { UploadProjDistriBoxPartPhotoNetworkError(context)() }
    /**
     * Shared by newUploadProjDistriBoxPartPhoto and uploadProjDistriBoxPartPhoto for their 401
     * responses.
     */
    private suspend fun onUnauthorized(context: Context) = withContext(Dispatchers.Main) { UploadProjDistriBoxPartPhotoSessionExpired(context)() }
    private suspend fun onUploadError(context: Context, response: HttpResponse) = withContext(Dispatchers.Main) { UploadProjDistriBoxPartPhotoStatus(context, response)() }
    /**
     * onHttpError, onConnectFailure and onRequestError are shared by both
     * uploadProjDistriBoxPartPhoto and its second-round variant. onRequestTimeout above also
     * serves newUploadProjDistriBoxPartPhoto.
     */
    private suspend fun onHttpError(context: Context, response: HttpResponse) = withContext(Dispatchers.Main) { UploadSecProjDistriBoxPartPhotoStatus(context, response)() }
    private suspend fun onConnectFailure(context: Context) = withContext(Dispatchers.Main) { UploadSecProjDistriBoxPartPhotoNetworkUnavailable(context)() }
    private suspend fun onRequestError(context: Context) = withContext(Dispatchers.Main) { UploadSecProjDistriBoxPartPhotoNetworkError(context)() }

    /**
     * Resolves the text with getString on the calling dispatcher, then hands it to the String
     * overload below.
     */
    private suspend fun Context.showToast(@StringRes resId: Int) = showToast(getString(resId))
    /**
     * Uses a long duration, unlike showErrorToast, and labels the outer Context as this@showToast
     * because this inside withContext is the coroutine scope.
     */
    private suspend fun Context.showToast(text: String) = withContext(Dispatchers.Main) { Toast.makeText(this@showToast, text, Toast.LENGTH_LONG).show() }

    /**
     * Builds a PartPhotoFormBuilder from the nine values and invokes it on the current
     * FormBuilder, so the parts are appended to the form being built.
     */
    private fun FormBuilder.uploadProjDistriBoxPartPhotoFormData(
        photo: File, thermal: File, csvFile: File, photoOverheatRectImg: File, thermalOverheatRectImg: File,
        highestTemp: Double, highestTempCoorX: Int, highestTempCoorY: Int, angle: Int,
    ) = PartPhotoFormBuilder(photo, thermal, csvFile, photoOverheatRectImg, thermalOverheatRectImg, highestTemp, highestTempCoorX, highestTempCoorY, angle)(this)

    private fun FormBuilder.uploadSecProjDistriBoxPartPhotoFormData(
        photo: File, thermal: File, csvFile: File, photoOverheatRectImg: File, thermalOverheatRectImg: File,
        highestTemp: Double, highestTempCoorX: Int, highestTempCoorY: Int,
        irResultBoxPartialId: Int, irBoxId: Int, irPartialId: Int, angle: Int,
    ) {
        // The base partial-photo fields are appended first and the three ir ids after them, in
        // snake_case, so the second-round form is the first-round form plus three fields.
        uploadProjDistriBoxPartPhotoFormData(photo, thermal, csvFile, photoOverheatRectImg, thermalOverheatRectImg, highestTemp, highestTempCoorX, highestTempCoorY, angle)
        append("ir_result_box_partial_id", irResultBoxPartialId)
        append("ir_box_id", irBoxId)
        append("ir_partial_id", irPartialId)
    }
}
