package com.example.network

import android.content.Context
import com.example.BuildConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The app's one backend client: Retrofit services over a shared OkHttp client that sends the saved
 * bearer token with each request. A 401 to a request that carried a token ends the session through
 * [SessionManager].
 *
 * The base URL is BuildConfig.API_BASE_URL unless the system property [BASE_URL_PROPERTY] names
 * another, as runs and tests on a development machine do to reach the local backend stand-in.
 */
object ApiClient {
    const val BASE_URL_PROPERTY = "shetab.api.base.url"

    @Volatile
    var tokenManager: TokenManager? = null
        private set

    @Volatile
    var networkMonitor: ConnectivityNetworkMonitor? = null
        private set

    @Volatile
    var okHttpClient: OkHttpClient? = null
        private set

    /**
     * Always ends in '/'.
     */
    @Volatile
    var baseUrl: String = configuredBaseUrl()
        private set

    @Volatile
    private var apiServiceInstance: ApiService? = null

    @Volatile
    private var analyzerServiceInstance: AnalyzerService? = null

    /**
     * Throws until [init] has run.
     */
    val apiService: ApiService
        get() = apiServiceInstance ?: throw IllegalStateException("ApiClient.init(context) has not been called")

    val analyzerService: AnalyzerService
        get() = analyzerServiceInstance ?: throw IllegalStateException("ApiClient.init(context) has not been called")

    @JvmName("requireApiService")
    fun getApiService(): ApiService = apiService

    @JvmName("currentBaseUrl")
    fun getBaseUrl(): String = baseUrl

    /**
     * The shared token manager; with a [context], the client is first set up if it is not yet.
     */
    fun getTokenManager(context: Context? = null): TokenManager? {
        if (tokenManager == null && context != null) init(context)
        return tokenManager
    }

    /**
     * Sets up the client once; later calls do nothing unless the base URL setting has changed.
     */
    @Synchronized
    fun init(context: Context) {
        val url = configuredBaseUrl()
        if (apiServiceInstance != null && url == baseUrl) return
        val appContext = context.applicationContext ?: context
        SessionManager.init(appContext)
        val tokens = tokenManager ?: TokenManager(appContext)
        if (networkMonitor == null) networkMonitor = ConnectivityNetworkMonitor(appContext)

        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val token = tokens.accessToken?.takeIf { it.isNotBlank() }
                val original = chain.request()
                val request = if (token != null && original.header("Authorization") == null) {
                    original.newBuilder().header("Authorization", "Bearer $token").build()
                } else {
                    original
                }
                val response = chain.proceed(request)
                response.headers.getDate("Date")?.let {
                    ServerTimeManager.onServerDate(it.time, response.receivedResponseAtMillis)
                }
                if (response.code == 401 && token != null) {
                    SessionManager.onUnauthorized(tokens, token)
                }
                response
            }
            .build()

        val moshi = Moshi.Builder()
            // The envelope-reading adapters go first; the generated *JsonAdapter classes are found
            // by KotlinJsonAdapterFactory before it falls back to reflection.
            .add(DailyStudyTasksResponseJsonAdapter.Factory)
            .add(ManualStudyTaskResponseJsonAdapter.Factory)
            .add(StudyExecutionBatchResponseJsonAdapter.Factory)
            .add(StudyTimeEntryResponseJsonAdapter.Factory)
            .add(StudyTimeEntriesListResponseJsonAdapter.Factory)
            .add(PersonalizeMessageResponseJsonAdapter.Factory)
            .add(StudyRunEventJsonAdapter.Factory)
            .add(KotlinJsonAdapterFactory())
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

        tokenManager = tokens
        okHttpClient = client
        baseUrl = url
        analyzerServiceInstance = retrofit.create(AnalyzerService::class.java)
        apiServiceInstance = retrofit.create(ApiService::class.java)
    }

    /**
     * A path or relative URL from the backend made absolute against [baseUrl]; absolute URLs are
     * kept, and null or blank gives null.
     */
    fun resolveUrl(url: String?): String? {
        val trimmed = url?.trim()
        if (trimmed.isNullOrEmpty()) return null
        if (trimmed.contains("://") || trimmed.startsWith("data:")) return trimmed
        return baseUrl + trimmed.trimStart('/')
    }

    fun resolveMediaUrl(url: String?): String? = resolveUrl(url)

    private fun configuredBaseUrl(): String {
        val url = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: BuildConfig.API_BASE_URL
        return url.trim().trimEnd('/') + "/"
    }
}
