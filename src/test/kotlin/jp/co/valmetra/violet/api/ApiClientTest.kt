/*
 * Tests ApiClient against a MockWebServer: how failures become the library's exception types, how
 * RetryInterceptor retries, how calls are routed by API number and environment, and how error
 * codes become messages. ApiClient and ApiConst keep process-wide state, so tearDown puts back the
 * URL table, the offline checker and the environment after each test, or one test's settings would
 * leak into the next.
 */
package jp.co.valmetra.violet.api

import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import jp.co.valmetra.violet.api.params.AuthReply
import jp.co.valmetra.violet.api.params.AuthReplyBody
import jp.co.valmetra.violet.api.params.AuthRequestBody
import jp.co.valmetra.violet.api.params.AuthRequestParam
import jp.co.valmetra.violet.api.params.ChildAuthParam
import jp.co.valmetra.violet.api.params.ChildAuthResponse
import jp.co.valmetra.violet.api.params.Event0
import jp.co.valmetra.violet.api.params.NormalReply
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

/**
 * ApiClient の規則(失敗の変換、リトライ、URLの振り分け、エラーメッセージ)のテスト
 */
class ApiClientTest {

    private val server = MockWebServer()
    private val auth = AuthRequestParam(AuthRequestBody(1, 0, "parent@example.com", "secret", "02:00:00:00:00:01"))

    /**
     * Gives a checker with a fixed answer; with true, calls fail as offline without reaching the
     * server.
     */
    private fun checker(offline: Boolean) = object : ApiClient.OfflineInterceptor.Checker {
        override fun isOffline() = offline
    }

    @AfterTest
    fun tearDown() {
        ApiClient.setApiUrlList(emptyMap())
        ApiClient.setOfflineChecker(checker(false))
        ApiConst.setEnvironment("production")
        server.shutdown()
    }

    @Test
    fun failuresBecomeTheAppsExceptions() = runBlocking {
        val service = ApiClient.service(server.url("/").toString())
        // A result of 1 with a reasonId is a refusal inside a normal 200 body, which the client
        // raises as ServerErrorException carrying the message for that code.
        val refusal = AuthReply(AuthReplyBody(result = 1, reasonId = "E07"))
        server.enqueue(MockResponse().setBody(ApiClient.gson.toJson(refusal)))
        val serverError = assertFailsWith<ServerErrorException> { service.postAuth(auth) }
        assertEquals(ApiConst.getErrorMessage("E07"), serverError.message)

        server.enqueue(MockResponse().setResponseCode(503))
        assertEquals(503, assertFailsWith<HttpErrorException> { service.postAuth(auth) }.code)

        ApiClient.setOfflineChecker(checker(true))
        assertFailsWith<OfflineException> { service.postAuth(auth) }
        // The count is still 2 because the offline call sent nothing to the server.
        assertEquals(2, server.requestCount)
        ApiClient.setOfflineChecker(checker(false))

        // A host that can't be resolved also counts as offline, while the refused connection just
        // below is only a general ApiException.
        assertFailsWith<OfflineException> { ApiClient.service("http://violet.invalid/").postAuth(auth) }

        // Port 0 lets the OS pick a free port, and closing the socket at once leaves nothing
        // listening there.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertFailsWith<ApiException> { ApiClient.service("http://127.0.0.1:$closedPort/").postAuth(auth) }

        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        // This uses the same adapter, converter and client as ApiClient but a 300 ms read timeout,
        // so the silent NO_RESPONSE server quickly ends in TimeoutException.
        val shortTimeout = Retrofit.Builder()
            .baseUrl(server.url("/"))
            .addCallAdapterFactory(ApiClient.ApiCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(ApiClient.gson))
            .client(ApiClient.client.newBuilder().readTimeout(300, TimeUnit.MILLISECONDS).build())
            .build().create(ApiService::class.java)
        assertFailsWith<TimeoutException> { shortTimeout.postAuth(auth) }
        // Makes the test return Unit instead of the exception that assertFailsWith returns.
        Unit
    }

    @Test
    fun retryInterceptorRetriesUnsuccessfulResponsesThreeTimes() {
        val client = OkHttpClient.Builder().addInterceptor(ApiClient.RetryInterceptor()).build()
        val request = Request.Builder().url(server.url("/")).build()
        listOf(500, 500, 200).forEach { server.enqueue(MockResponse().setResponseCode(it)) }
        client.newCall(request).execute().use { assertEquals(200, it.code) }
        assertEquals(3, server.requestCount)

        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500)
        }
        client.newCall(request).execute().use { assertEquals(500, it.code) }
        // The first call took 3 requests (500, 500, 200); the second took 4, the original plus
        // three retries, all 500, and the last 500 is handed back.
        assertEquals(3 + 1 + 3, server.requestCount)
    }

    @Test
    fun callsAreRoutedByApiNumberAndEnvironment() = runBlocking {
        val url = server.url("/child/").toString()
        // Keys are ApiNo ordinals; Download isn't listed, so getUrl falls back to
        // ApiConst.baseUrl.
        ApiClient.setApiUrlList(mapOf(ApiConst.ApiNo.ChildAuth.ordinal to url))
        assertTrue(ApiClient.isSetApiUrlList)
        assertEquals(url, ApiClient.getUrl(ApiConst.ApiNo.ChildAuth.ordinal))
        assertEquals(ApiConst.baseUrl, ApiClient.getUrl(ApiConst.ApiNo.Download.ordinal))

        server.enqueue(MockResponse().setBody(ApiClient.gson.toJson(ChildAuthResponse(Event0(), NormalReply()))))
        ApiClient.service(ApiConst.ApiNo.ChildAuth).postChildAuth(ChildAuthParam("parent@example.com", "02:00:00:00:00:01"))
        // The path of postChildAuth, term/0, is appended to the listed URL.
        assertEquals("/child/term/0", server.takeRequest().path)

        assertEquals("https://www.api.example/", ApiConst.baseUrl)
        ApiConst.setEnvironment("development")
        assertEquals("https://sub.api.example/", ApiConst.baseUrl)
    }

    @Test
    fun errorMessagesAndResults() {
        // An empty code gives the generic text only, a known code is prefixed with itself, and an
        // unknown code gets a default text followed by the code again in parentheses.
        assertEquals("入力の内容を確認いただくか、時間を置いて再度お試しください", ApiConst.getErrorMessage(""))
        assertEquals("E13 : 認証されていない端末です", ApiConst.getErrorMessage("E13"))
        assertEquals("X99 : エラーが発生しました\n(X99)", ApiConst.getErrorMessage("X99"))

        // Result.Error takes a reply body or a bare code, and each one gives an exception carrying
        // that code's message.
        val errors = listOf(
            Result.Error(AuthReplyBody(result = 1, reasonId = "E07")) to "E07",
            Result.Error(NormalReply(0, 0, "0", 1, "", 0, 0, "E13")) to "E13",
            Result.Error("E01") to "E01"
        )
        errors.forEach { (error, code) -> assertEquals(ApiConst.getErrorMessage(code), error.exception.message) }
    }
}
