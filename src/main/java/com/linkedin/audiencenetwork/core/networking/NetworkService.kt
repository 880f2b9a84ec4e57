package com.linkedin.audiencenetwork.core.networking

import com.linkedin.audiencenetwork.core.Service
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy

/**
 * Defines the contract for a network service.
 */
interface NetworkService : Service {
    /**
     * Executes the request asynchronously.
     *
     * @param request The request to be executed.
     * @param listener The callback to be invoked upon success and error states.
     * @param responseClass The response type.
     * @param httpInterceptors Http interceptors to be applied to the request.
     */
    fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>,
    )

    /**
     * Overload for at most one interceptor. Null applies no interceptor. The call returns at once,
     * and the outcome arrives only through listener, as onSuccess or onFailure. Callers that need
     * the result must wait on the callback, which TrackingServiceImpl does by suspending.
     * responseClass gives the type the response body is read into, e.g. JSONObject::class.java.
     */
    fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptor: HttpInterceptor? = null,
    )

    /**
     * Returns the deserialized data for the specified key, if present in the cache.
     *
     * @param key The key of the data to be retrieved.
     * @param deserializer The deserializer use to deserialize the cached data to its original data model.
     */
    fun <T> getCachedDataModel(
        key: String,
        deserializer: DeserializationStrategy<T>,
    ): T?

    /**
     * Puts the data model(serialized) to cache for the specified key.
     * Optionally provide a TTL value in milliseconds.
     *
     * @param key The key of the data to be stored.
     * @param serializer The serializer use to serialize the cached data to its original data model.
     * @param value The data object to be cached.
     * @param ttl The time-to-live, in milliseconds, for the cached data.
     */
    fun <T> putDataModelInCache(
        key: String,
        serializer: SerializationStrategy<T>,
        value: T,
        ttl: Long? = null,
    )

    /**
     * Removes data from the cache for the specified key.
     *
     * @param key The key of the data to be removed.
     * @return Boolean True if the data is removed successfully or false otherwise.
     */
    fun removeDataFromCache(key: String): Boolean
}
