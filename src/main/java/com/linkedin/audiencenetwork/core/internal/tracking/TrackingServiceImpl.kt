/*
 * Sends tracking events to an event collector as HTTP POST requests and reports the outcome as a
 * ResultWrapper. The send method switches to the IO coroutine context and wraps the event's body
 * and info in a JSON request body. It then suspends until the NetworkService listener resumes it
 * with success or failure. The initialized flag is shared state that only initialize and shutdown
 * change.
 */
package com.linkedin.audiencenetwork.core.internal.tracking

import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpRequestBody
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.data.ResultWrapper
import com.linkedin.audiencenetwork.core.tracking.EventInfo
import com.linkedin.audiencenetwork.core.tracking.TrackingEvent
import com.linkedin.audiencenetwork.core.tracking.TrackingEventWrapper
import com.linkedin.audiencenetwork.core.tracking.TrackingService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.serializer
import org.json.JSONObject

/**
 * Takes the network service, an IO coroutine context and the exception handler that is passed on
 * to each generated request.
 */
internal class TrackingServiceImpl(
    private val networkService: NetworkService,
    @CoroutineContextType(CoroutineContextType.IO)
    private val ioCoroutineContext: CoroutineContext,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
) : TrackingService {
    /**
     * This is a plain var with no synchronization, so calls from different threads may not see
     * each other's writes at once.
     */
    private var initialized = false

    override fun isInitialized(): Boolean = initialized

    /**
     * Completes synchronously and always reports true, so callers never see a failed
     * initialization.
     */
    override fun initialize(complete: (result: Boolean) -> Unit) {
        initialized = true
        complete(true)
    }

    override fun shutdown() {
        initialized = false
    }

    /**
     * Returns SuccessWithoutData or a Failure that the listener builds, and never a value of its
     * own.
     */
    override suspend fun <Event : TrackingEvent> send(
        event: TrackingEventWrapper<Event>,
    ): ResultWrapper<Unit> =
        withContext(ioCoroutineContext) {
            // The body is a lambda, so serialization runs each time the block is invoked, not when
            // this object is built.
            val eventSerialized =
                HttpRequestBody("application/json") {
                    // With encodeDefaults enabled, properties that still hold their default values
                    // are written to the JSON anyway.
                    val json = Json { encodeDefaults = true }
                    // The generic type is erased, so this cast never fails here. A serializer that
                    // does not fit Event fails only when it encodes.
                    @Suppress("UNCHECKED_CAST")
                    val serializedEventBody =
                        json.encodeToJsonElement(
                            serializer = event.eventBodySerializer as KSerializer<Event>,
                            value = event.eventBody,
                        )
                    // Looks up the EventInfo serializer from the Json instance's serializers
                    // module.
                    val serializedEventInfo =
                        json.encodeToJsonElement(
                            serializer = json.serializersModule.serializer<EventInfo>(),
                            value = event.eventInfo,
                        )
                    // Produces an object of the form {"eventBody": {...}, "eventInfo": {...}}.
                    buildJsonObject {
                        put("eventBody", serializedEventBody)
                        put("eventInfo", serializedEventInfo)
                    }.toString()
                }

            // Suspends until the network listener reports success or failure.
            suspendCancellableCoroutine<ResultWrapper<Unit>> { continuation ->
                networkService.execute(
                    request =
                        HttpRequestGenerator.generate(
                            method = HttpRequest.Method.POST,
                            path = "/event",
                            body = eventSerialized,
                            uncaughtExceptionHandler = liUncaughtExceptionHandler,
                            host = "www.event-collector.example",
                        ),
                    listener =
                        object : HttpResponseListener<JSONObject> {
                            // Checking isActive skips the resume if the coroutine was cancelled or
                            // already resumed.
                            override fun onSuccess(response: HttpResponse<JSONObject>) {
                                if (continuation.isActive) {
                                    continuation.resume(ResultWrapper.SuccessWithoutData, null)
                                }
                            }

                            // The reason becomes the message, and the status code goes in
                            // developerMessage. For example, 503 gives "HTTP Status Code: 503".
                            override fun onFailure(
                                reason: String,
                                httpStatusCode: Int,
                            ) {
                                if (continuation.isActive) {
                                    continuation.resume(
                                        ResultWrapper.Failure(
                                            message = reason,
                                            developerMessage = "HTTP Status Code: $httpStatusCode",
                                        ),
                                        null,
                                    )
                                }
                            }
                        },
                    responseClass = JSONObject::class.java,
                )
            }
        }
}
