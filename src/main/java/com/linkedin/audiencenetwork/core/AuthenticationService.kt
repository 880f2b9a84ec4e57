package com.linkedin.audiencenetwork.core

import com.linkedin.audiencenetwork.core.logging.Logger

/**
 * Holds the client API key used when making network requests. It refuses to start without one.
 */
internal class AuthenticationService(
    private val logger: Logger,
    @param:SdkProperty(SdkProperty.CLIENT_API_KEY) val clientApiKey: String,
) : Service {
    private var initialized = false

    override fun isInitialized(): Boolean = initialized

    override fun initialize(complete: (result: Boolean) -> Unit) {
        // A key made only of whitespace counts as blank and is refused like an empty one.
        initialized = clientApiKey.isNotBlank()
        if (!initialized) {
            logger.error("AuthenticationService", { "The client API key is blank" })
        }
        // Reports synchronously on the caller's thread, once per call.
        complete(initialized)
    }

    override fun shutdown() {
        initialized = false
    }
}
