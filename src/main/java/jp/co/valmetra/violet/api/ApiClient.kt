/*
 * Builds one shared OkHttp client and Retrofit builder, and hands out ApiService instances whose
 * base URL comes from a cache keyed by API number, falling back to ApiConst.baseUrl when no entry
 * exists. Every request passes first through the offline interceptor, which can abort it before
 * any network access, then through the logging interceptor. Retrofit calls are wrapped by the
 * custom adapter, so an enqueue callback sees onResponse only for a 2xx reply with a usable body,
 * and every other outcome arrives as onFailure carrying one of the app's exception types.
 * setApiUrlList affects only services created afterwards, while setOfflineChecker takes effect on
 * the next request.
 */
package jp.co.valmetra.violet.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import jp.co.valmetra.violet.api.params.BaseResponse
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * APIクライアント
 */
object ApiClient {

    /** ロギング設定 */
    private val logging: HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            // With level NONE the logging interceptor passes traffic through without writing
            // anything.
            level = HttpLoggingInterceptor.Level.NONE
        }

    /**
     * Kept as a field so that setOfflineChecker updates the same instance that is registered in
     * client.
     */
    private val offlineInterceptor = OfflineInterceptor()

    /**
     * クライアント設定
     *
     * 30秒タイムアウト
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)   // タイムアウト
        .readTimeout(30, TimeUnit.SECONDS)      // タイムアウト
        .addInterceptor(offlineInterceptor)
        .addInterceptor(logging)
        .build()

    /** Gson インスタンス */
    val gson: Gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    /** Retrofitビルダー */
    private val retrofit: Retrofit.Builder = Retrofit.Builder()
        .addCallAdapterFactory(ApiCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(client)

    /**
     * This is the same builder instance as retrofit, not a copy, so a base URL set through it
     * stays on the builder until service() sets another one.
     */
    val newBuilder: Retrofit.Builder = retrofit

    /** URLキャッシュ */
    private val apiUrlCache = mutableMapOf<Int, String>()

    /**
     * This becomes true once setApiUrlList stores at least one entry; with an empty map, every
     * lookup falls back to the base URL.
     */
    val isSetApiUrlList: Boolean
        get() = apiUrlCache.isNotEmpty()

    /**
     * URLを取得する(キーが見つからない場合はベースURL)
     *
     * @param apiNo API番号
     * @return URL
     */
    fun getUrl(apiNo: Int): String = apiUrlCache[apiNo] ?: ApiConst.baseUrl

    /**
     * [ApiService]を取得する
     *
     * @param apiNo URLのAPI番号
     * @return Service
     */
    fun service(apiNo: ApiConst.ApiNo): ApiService = service(
        apiUrlCache[apiNo.ordinal] ?: ApiConst.baseUrl
    )

    /**
     * [ApiService]を取得する
     *
     * @param baseUrl ベースURL
     * @return Service
     */
    fun service(baseUrl: String): ApiService =
        synchronized(retrofit) { retrofit.baseUrl(baseUrl).build() }.create(ApiService::class.java)

    /**
     * APIのURL一覧を設定する
     *
     * @param map API番号とURLのマッピング
     */
    fun setApiUrlList(map: Map<Int, String>) {
        // Clearing first stops keys that are missing from the new map from keeping their old URLs.
        apiUrlCache.clear()
        apiUrlCache.putAll(map)
    }

    /**
     * The checker is installed on the interceptor already in the client chain, so it also covers
     * ApiService instances that were created earlier.
     */
    fun setOfflineChecker(checker: OfflineInterceptor.Checker) {
        println("ApiClient.setOfflineChecker: $checker")
        offlineInterceptor.setOfflineChecker(checker)
    }

    /**
     * API独自のコールアダプタを提供する
     *
     */
    class ApiCallAdapterFactory : CallAdapter.Factory() {

        /**
         * Retrofit asks the factory about each service method's return type, and returning null
         * for anything but Call lets other factories handle it.
         */
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            println("returnType=$returnType")
            if (getRawType(returnType) != Call::class.java) {
                return null
            }

            // A raw Call with no type argument fails here with an IllegalStateException.
            check(returnType is ParameterizedType) { "return type must be parameterized as Call<T>" }
            // The upper bound of the first type argument becomes the body type for the Gson
            // converter, for example Call<? extends Foo> gives Foo.
            val responseType = getParameterUpperBound(0, returnType)
            println("responseType=$responseType")
            return Adapter<Any>(responseType)
        }

        private class Adapter<T>(private val returnType: Type) : CallAdapter<T, Call<T>> {

            override fun responseType(): Type = returnType

            /**
             * Every Call produced by Retrofit is wrapped, so the callback mapping below applies to
             * each enqueue.
             */
            override fun adapt(call: Call<T>): Call<T> = ApiCallAdapter(call)
        }
    }

    /**
     * API独自のコールアダプタ
     *
     * @param delegate Callクラス
     */
    class ApiCallAdapter<T>(private val delegate: Call<T>) : Call<T> by delegate {

        override fun clone(): Call<T> {
            return delegate.clone()
        }

        /**
         * Only enqueue is overridden; execute and the other members go straight to the delegate,
         * so synchronous calls get none of the result mapping.
         */
        override fun enqueue(callback: Callback<T>) {
            val apiCallback = object : Callback<T> by callback {

                override fun onResponse(call: Call<T>, response: Response<T>) {
                    println("onResponse")
                    // isSuccessful means an HTTP status from 200 to 299; for example, a 404
                    // becomes HttpErrorException(404).
                    if (response.isSuccessful) {

                        val body = response.body()
                        // A 2xx reply with no body, such as a 204, is reported as ApiException.
                        if (body == null) {
                            callback.onFailure(call, ApiException())
                            return
                        }

                        // A BaseResponse body can still fail after HTTP success: when isSuccess is
                        // false, the server's code goes into ServerErrorException. Other body
                        // types pass through unchecked.
                        if (body is BaseResponse) {
                            if (body.isSuccess) {
                                callback.onResponse(this@ApiCallAdapter, response)
                            } else {
                                println("${body.code}:${body.errorMessage}")
                                callback.onFailure(call, ServerErrorException(body.code))
                            }
                        } else {
                            callback.onResponse(this@ApiCallAdapter, response)
                        }

                    } else {
                        println("error:${response.code()}")
                        callback.onFailure(this@ApiCallAdapter, HttpErrorException(response.code()))
                    }
                }

                // Transport failures are mapped to app types, and the branch order matters because
                // SocketTimeoutException and UnknownHostException are both IOExceptions and would
                // otherwise be caught by the generic branch.
                override fun onFailure(call: Call<T>, t: Throwable) {
                    t.printStackTrace()
                    println("onFailure:$t")
                    when (t) {
                        is java.util.concurrent.TimeoutException -> {
                            // The unqualified TimeoutException is this package's type, not the
                            // java.util.concurrent one matched above.
                            callback.onFailure(call, TimeoutException())
                        }
                        is SocketTimeoutException -> {
                            callback.onFailure(call, TimeoutException())
                        }
                        is OfflineException -> {
                            callback.onFailure(call, t)
                        }
                        is UnknownHostException -> {
                            // A failed host lookup is treated as being offline.
                            callback.onFailure(call, OfflineException())
                        }
                        is IOException -> {
                            callback.onFailure(call, ApiException())
                        }
                        else -> {
                            callback.onFailure(call, ApiException())
                        }
                    }
                }
            }

            // The delegate runs the request, and its results reach the caller only through the
            // mapping wrapper.
            delegate.enqueue(apiCallback)
        }
    }

    /**
     * Runs before the request reaches the network; with no checker set, every request proceeds.
     */
    class OfflineInterceptor : Interceptor {

        interface Checker {
            fun isOffline(): Boolean
        }

        private var checker: Checker? = null

        fun setOfflineChecker(checker: Checker) {
            println("setOfflineChecker: $checker")
            this.checker = checker
        }

        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            println("intercept いんたーせぷと")

            checker?.let {
                if (it.isOffline()) {
                    // Throwing here means no connection is attempted at all.
                    throw OfflineException()
                }
            }

            // newBuilder().build() produces an equivalent request with nothing changed.
            val request = chain.request().newBuilder().build()
            return chain.proceed(request)
        }
    }

    /**
     * Re-sends a request whose response is not 2xx and returns the last response received.
     */
    class RetryInterceptor : Interceptor {

        companion object {
            // 最大リトライ回数
            private const val MAX_RETRY_COUNT = 3
        }

        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {

            val request = chain.request()
            var response = chain.proceed(request)
            var retryCount = 0

            // For example, if the server answers 500 every time, proceed runs four times
            // (retryCount 0 to 3) and the fourth 500 is returned; exceptions from proceed are not
            // caught.
            while (!response.isSuccessful && retryCount < MAX_RETRY_COUNT) {
                retryCount++
                response.close()
                // The previous response is closed just above so that its connection is released
                // before the next attempt.
                response = chain.proceed(request)
            }

            return response
        }
    }
}
