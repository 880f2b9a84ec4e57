package com.linkedin.audiencenetwork.core

import com.linkedin.audiencenetwork.core.internal.persistence.FileStorage
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Starts the core component's parts. shutdown() ends its own state only; shutdownCoreServices
 * shuts the other parts down.
 */
class CoreService internal constructor(
    private val services: List<Service>,
    private val keyValueStore: FileStorage,
    @param:CoroutineContextType(CoroutineContextType.DEFAULT)
    private val defaultCoroutineContext: CoroutineContext,
) : Service {
    private var initialized = false

    override fun isInitialized(): Boolean = initialized

    /**
     * Reports true only when every part started; the first part that refuses stops the rest.
     */
    override fun initialize(complete: (result: Boolean) -> Unit) {
        CoroutineScope(defaultCoroutineContext).launch {
            // all() stops at the first false, so later parts are never started. Parts start one at
            // a time, and the key-value store is initialized only when every part started.
            initialized = services.all { start(it) } && keyValueStore.initializeAll()
            complete(initialized)
        }
    }

    /**
     * Suspends until the part calls back, so a part that never calls back leaves initialize
     * waiting. Callbacks after cancellation or after the first result are ignored.
     */
    private suspend fun start(service: Service): Boolean =
        suspendCancellableCoroutine { continuation ->
            service.initialize { result -> if (continuation.isActive) continuation.resume(result) }
        }

    override fun shutdown() {
        initialized = false
    }
}
