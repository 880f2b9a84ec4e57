/*
 * Runs each request in its own coroutine, which asks the interceptors first and then lets perform
 * make one HttpURLConnection attempt. A failed attempt is either reported or retried after a
 * growing wait, depending on the request's shouldRetryRequest flag. All these coroutines live
 * under one supervisor scope, so shutdown can cancel running and waiting requests together. The
 * data-model cache is a separate concurrent map of JSON strings with an optional expiry time.
 */
package com.linkedin.audiencenetwork.core.internal.networking

import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import org.json.JSONObject

/**
 * The default [NetworkService]: runs requests over [HttpURLConnection] on the IO context, and
 * caches data models in memory as JSON.
 */
internal class NetworkServiceImpl(
    private val logger: Logger,
    @CoroutineContextType(CoroutineContextType.IO)
    ioCoroutineContext: CoroutineContext,
) : NetworkService {
    /**
     * The SupervisorJob keeps one failed request from cancelling the others. Shutdown cancels only
     * its children, so requests can still be launched afterwards.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioCoroutineContext)
    private val cache = ConcurrentHashMap<String, CachedDataModel>()
    private var initialized = false

    private class CachedDataModel(val json: String, val expiresAtMillis: Long?)

    private class HttpFailure(val reason: String, val httpStatusCode: Int) : Exception(reason)

    override fun isInitialized(): Boolean = initialized

    override fun initialize(complete: (result: Boolean) -> Unit) {
        initialized = true
        complete(true)
    }

    /** Stops the requests still running or waiting to be retried. */
    override fun shutdown() {
        initialized = false
        scope.coroutineContext.cancelChildren()
    }

    /**
     * A null interceptor becomes an empty list, so the request goes straight to sending.
     */
    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptor: HttpInterceptor?,
    ) = execute(request, listener, responseClass, listOfNotNull(httpInterceptor))

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>,
    ) {
        // The listener is called from this coroutine on the IO context, not on the main thread.
        scope.launch {
            // Interceptors run in list order, and the first one that refuses ends the request with
            // status -1. Later interceptors are not asked and nothing is sent.
            for (httpInterceptor in httpInterceptors) {
                val result = httpInterceptor.intercept(request)
                if (!result.proceed) {
                    listener.onFailure(result.reason ?: "Request was stopped by an interceptor", -1)
                    return@launch
                }
            }
            // The wait doubles after each failed attempt: 500, 1000, 2000 and so on up to 32000
            // ms. The next value, 64000, is capped to 60000, and the wait stays there.
            var backoffMillis = INITIAL_BACKOFF_MILLIS
            // There is no attempt limit: the loop ends only on success, on a failure when retrying
            // is off, or when the coroutine is cancelled.
            while (true) {
                try {
                    listener.onSuccess(perform(request, responseClass))
                    return@launch
                } catch (failure: HttpFailure) {
                    logger.debug("NetworkService", { "${failure.reason} for $request" })
                    if (!request.shouldRetryRequest) {
                        listener.onFailure(failure.reason, failure.httpStatusCode)
                        return@launch
                    }
                }
                delay(backoffMillis)
                backoffMillis = minOf(backoffMillis * 2, MAX_BACKOFF_MILLIS)
            }
        }
    }

    /**
     * Sends the request once. Throws [HttpFailure] when it fails, with the HTTP status code, or -1
     * when none came back.
     */
    private fun <T> perform(request: HttpRequest, responseClass: Class<T>): HttpResponse<T> {
        var statusCode = -1
        var reason: String
        var connection: HttpURLConnection? = null
        try {
            connection = URL(request.url).openConnection() as HttpURLConnection
            connection.requestMethod = request.method.name
            request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            request.body?.let { body ->
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", body.contentType)
                connection.outputStream.use { it.write(body.contentBlock().toByteArray()) }
            }
            statusCode = connection.responseCode
            if (statusCode in 200..299) {
                val text = connection.inputStream.bufferedReader().use { it.readText() }
                // The status line comes back under a null key, which is dropped here. Repeated
                // headers are joined with commas.
                val headers = connection.headerFields.filterKeys { it != null }.mapValues { it.value.joinToString(",") }
                // A blank body becomes an empty JSON object. A body that is not a JSON object, or
                // a responseClass that JSONObject cannot be cast to, throws here and ends as an
                // HttpFailure that keeps the 2xx status code.
                return HttpResponse(statusCode, headers, responseClass.cast(JSONObject(text.ifBlank { "{}" })))
            }
            reason = "Request failed: ${connection.responseMessage}"
        } catch (e: Exception) {
            reason = e.message ?: e.javaClass.name
        } finally {
            connection?.disconnect()
        }
        throw HttpFailure(reason, statusCode)
    }

    override fun <T> getCachedDataModel(
        key: String,
        deserializer: DeserializationStrategy<T>,
    ): T? {
        val cached = cache[key] ?: return null
        // Expiry is checked only when an entry is read, and an entry counts as expired from its
        // exact expiry millisecond on.
        if (cached.expiresAtMillis != null && System.currentTimeMillis() >= cached.expiresAtMillis) {
            // Removes only this entry, so a newer value put under the same key in the meantime is
            // kept.
            cache.remove(key, cached)
            return null
        }
        return Json.decodeFromString(deserializer, cached.json)
    }

    override fun <T> putDataModelInCache(
        key: String,
        serializer: SerializationStrategy<T>,
        value: T,
        ttl: Long?,
    ) {
        // The ttl is in milliseconds from now, so a ttl of 50 stored at time T expires at T+50; a
        // null ttl never expires. An existing entry under the key is replaced.
        cache[key] = CachedDataModel(Json.encodeToString(serializer, value), ttl?.let { System.currentTimeMillis() + it })
    }

    override fun removeDataFromCache(key: String): Boolean = cache.remove(key) != null

    private companion object {
        const val INITIAL_BACKOFF_MILLIS = 500L
        const val MAX_BACKOFF_MILLIS = 60_000L
    }
}
