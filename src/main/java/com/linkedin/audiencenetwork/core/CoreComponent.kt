/*
 * Constructs every core service once per component and exposes each through an accessor that
 * always returns the same instance. The authentication, network and tracking services are handed
 * to the CoreService in that order, which is the order they are started, and the key-value store
 * is started after them. The bidder token provider is built here but is not in that list, so the
 * CoreService never starts it.
 */
package com.linkedin.audiencenetwork.core

import android.content.Context
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.data.BidderTokenProvider
import com.linkedin.audiencenetwork.core.internal.persistence.FileStorage
import com.linkedin.audiencenetwork.core.internal.tracking.TrackingServiceImpl
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.tracking.TrackingService
import kotlin.coroutines.CoroutineContext

/**
 * Builds the core services once and hands them out.
 */
internal class CoreComponent(
    appContext: Context,
    clientApiKey: String,
    logger: Logger,
    liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    private val networkService: NetworkService,
    defaultCoroutineContext: CoroutineContext,
    ioCoroutineContext: CoroutineContext,
) {
    /**
     * This service is first in the start list, so a blank client API key makes the CoreService
     * stop before the network and tracking services are started.
     */
    private val authenticationService = AuthenticationService(logger, clientApiKey)
    private val keyValueStore =
        FileStorage(appContext, KEY_VALUE_STORE_MODULE_NAME, logger, ioCoroutineContext, liUncaughtExceptionHandler)
    /**
     * Shares the same network service instance that networkService() returns.
     */
    private val telemetryService = TrackingServiceImpl(networkService, ioCoroutineContext, liUncaughtExceptionHandler)
    private val bidderTokenProvider = BidderTokenProvider(logger, appContext, ioCoroutineContext)
    private val coreService =
        CoreService(
            listOf(authenticationService, networkService, telemetryService),
            keyValueStore,
            defaultCoroutineContext,
        )

    fun coreService(): CoreService = coreService

    fun authenticationService(): AuthenticationService = authenticationService

    fun networkService(): NetworkService = networkService

    fun keyValueStore(): FileStorage = keyValueStore

    fun telemetryService(): TrackingService = telemetryService

    fun bidderTokenProvider(): BidderTokenProvider = bidderTokenProvider

    companion object {
        /**
         * Also names the folder under the app's files directory that the tests expect to exist
         * after initialize and to be gone after shutdown.
         */
        const val KEY_VALUE_STORE_MODULE_NAME = "linkedin_audience_network_core"
    }
}
