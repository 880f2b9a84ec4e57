package com.linkedin.audiencenetwork.core

/**
 * A service that can be initialized and shut down.
 */
interface Service {
    fun isInitialized(): Boolean

    /**
     * The result arrives through complete, not a return value, so callers must wait for the
     * callback.
     */
    fun initialize(complete: (result: Boolean) -> Unit)

    fun shutdown()
}
