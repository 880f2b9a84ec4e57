/*
 * Defines the contract for exposing a single Service through static access: callers initialize it
 * with the app context and client credentials, read service once isInitialized is true, and later
 * shut it down. Each of these steps reports success through a Boolean callback.
 */
package com.linkedin.audiencenetwork.core

import android.content.Context
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * Provides the ability to expose static access to a generic service implementation.
 */
interface ServiceProvider<out T : Service> {
    val service: T
    val isInitialized: Boolean

    /**
     * This short overload is the one ServiceProviderUtils.initializeForShutdown calls, because the
     * longer overload has no default for prefixTag.
     */
    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        complete: (result: Boolean) -> Unit,
    )

    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService? = null,
        defaultCoroutineContext: CoroutineContext = Dispatchers.Default,
        mainCoroutineContext: CoroutineContext = Dispatchers.Main,
        ioCoroutineContext: CoroutineContext = Dispatchers.IO,
        logcatLoggingLevel: LogcatLoggingLevel = LogcatLoggingLevel.DISABLED,
        handleSdkCrashesGracefully: Boolean = true,
        prefixTag: String,
        complete: (result: Boolean) -> Unit,
    )
    fun shutdown(
        appContext: Context,
        complete: (result: Boolean) -> Unit,
    )
}
