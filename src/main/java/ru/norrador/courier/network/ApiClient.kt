/*
 * Process-wide holder for the HTTP stack: one OkHttp client, the Retrofit ApiService built on it,
 * and a Coil image loader that shares it. init must run before service or imageLoader are used,
 * because both depend on the lateinit client. The client's interceptor adds the bearer token from
 * TokenStorage to each request and updates accountBlocked from each response. Calling init again
 * replaces the client and service and drops the cached image loader, so the next loader uses the
 * new client.
 */
package ru.norrador.courier.network

import android.content.Context
import coil.ImageLoader
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import ru.norrador.courier.BuildConfig
import ru.norrador.courier.storage.TokenStorage

object ApiClient {
    /** JVM system property that points the API and photo hosts at another server, e.g. "http://127.0.0.1:8080/". */
    const val HOST_PROPERTY = "norrador.api.base"

    /** Set when the server answers 403 account_disabled; cleared by the next successful answer. */
    @Volatile
    var accountBlocked = false

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var service: ApiService
        private set
    private lateinit var http: OkHttpClient
    /**
     * Built on the first imageLoader call from the application context, so an Activity passed in
     * is not kept alive by it.
     */
    private var imageLoader: ImageLoader? = null

    /** The server root: the committed one, unless [HOST_PROPERTY] is set. */
    fun host(default: String): String = System.getProperty(HOST_PROPERTY) ?: default

    /**
     * Can run again, for example after changing HOST_PROPERTY, since each call builds a fresh
     * client and service.
     */
    fun init() {
        http = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = TokenStorage.token
                val request = chain.request().newBuilder()
                    .apply { if (!token.isNullOrEmpty()) header("Authorization", "Bearer $token") }
                    .build()
                val response = chain.proceed(request)
                if (response.code == 403) {
                    // peekBody reads at most 4096 bytes without using up the body, so the caller
                    // can still read all of it; a 403 without that marker in those bytes sets the
                    // flag to false.
                    accountBlocked = response.peekBody(4096).string().contains("account_disabled")
                } else if (response.isSuccessful) {
                    // Other failures, such as 401 or 500, leave the flag unchanged.
                    accountBlocked = false
                }
                response
            }
            .build()
        // KotlinJsonAdapterFactory lets Moshi map Kotlin data classes through reflection,
        // honouring constructor parameters and default values.
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        // Retrofit rejects a base URL that does not end in "/", and the relative paths in
        // ApiService such as "api/me" are resolved under it.
        service = Retrofit.Builder()
            .baseUrl(host(BuildConfig.API_BASE))
            .client(http)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(ApiService::class.java)
        // Dropped so that the next imageLoader call builds a loader on the new client instead of
        // keeping the old one.
        imageLoader = null
    }

    /** Coil loader that sends the session's token with each image request. */
    fun imageLoader(context: Context): ImageLoader =
        imageLoader ?: ImageLoader.Builder(context.applicationContext).okHttpClient(http).build()
            .also { imageLoader = it }
}
