/*
 * Builds one Retrofit proxy of the endpoint interface for each instance and keeps it in mService
 * for subclasses to call. DefaultCallback turns Retrofit's callback into the repository's success
 * or error callback. The base URL comes from the system property, read once in init, so a changed
 * property only reaches services built afterwards.
 */
package de.zalnono.umsatzerfassung.android.backend

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import de.zalnono.umsatzerfassung.android.backend.typeadapters.DateTimeDeserializer
import de.zalnono.umsatzerfassung.android.backend.typeadapters.DateTimeSerializer
import de.zalnono.umsatzerfassung.android.repositories.Repository
import de.zalnono.umsatzerfassung.android.tools.getCurlInterceptor
import de.zalnono.umsatzerfassung.android.tools.getStethoNetworkInterceptor
import java.io.EOFException
import kotlin.reflect.KClass
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client of the endpoints [T]. The system property "avs.backend.url" replaces the base
 * URL, so that a run can point the app at another server.
 */
open class BaseService<T : Any>(context: Context, endpoints: KClass<T>, baseUrl: String) {

    protected val mService: T

    init {
        val gson = GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, DateTimeSerializer())
            .registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())
            .create()
        val client = OkHttpClient.Builder()
        // Each interceptor is added only when its getter returns one; a null leaves the client
        // without it.
        getCurlInterceptor()?.let { client.addInterceptor(it) }
        getStethoNetworkInterceptor()?.let { client.addNetworkInterceptor(it) }
        // Retrofit rejects a base URL whose path does not end in "/", so both the property and
        // baseUrl need the trailing slash.
        mService = Retrofit.Builder()
            .baseUrl(System.getProperty("avs.backend.url", baseUrl))
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(endpoints.java)
    }

    /**
     * Hands a body to [callback]; an HTTP error status, an empty or unreadable body and a failed
     * connection each come as their AVSBackendError.
     */
    class DefaultCallback<R>(private val callback: Repository.DefaultCallback<R>) : Callback<R> {
        override fun onResponse(call: Call<R>, response: Response<R>) {
            val body = response.body()
            // The status is checked before the body, so an error status yields the backend error
            // even when a body was parsed. A successful status with no body, such as 204, yields
            // the empty-response error.
            when {
                !response.isSuccessful -> callback.onError(AVSBackendBackendError(response.code(), response.message()))
                body == null -> callback.onError(AVSBackendEmptyResponseError())
                else -> callback.onResponse(body)
            }
        }

        override fun onFailure(call: Call<R>, t: Throwable) {
            // An EOFException, as from Gson reading an empty body, counts as an empty response.
            // Any other throwable apart from the parse errors counts as a network error, and its
            // message may be null.
            callback.onError(
                when (t) {
                    is EOFException -> AVSBackendEmptyResponseError()
                    is JsonParseException, is MalformedJsonException -> AVSBackendParsingError(t.message)
                    else -> AVSBackendNetworkError(t.message)
                }
            )
        }
    }
}
