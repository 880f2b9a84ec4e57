/*
 * Every initialize call builds a fresh logger, exception handler and CoreComponent, then starts
 * that component's CoreService. The component is published only when the start succeeds, and
 * isInitialized and service both read the published component. The contexts and logger are stored
 * before the start runs, so shutdown and the logger getter use the latest call's values even when
 * that call failed. Shutdown work runs in a coroutine on the stored default context.
 */
package com.linkedin.audiencenetwork.core

import android.content.Context
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.networking.NetworkServiceImpl
import com.linkedin.audiencenetwork.core.logging.LogcatLogger
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Static access to the [CoreService] and the core component it starts.
 */
object CoreServiceProvider : ServiceProvider<CoreService> {
    /** Null until the first initialize. */
    internal var logger: Logger? = null
        private set

    /** Kept only while the SDK is initialized. */
    @Volatile
    internal var coreComponent: CoreComponent? = null

    internal var defaultCoroutineContext: CoroutineContext = Dispatchers.Default
        private set

    internal var mainCoroutineContext: CoroutineContext = Dispatchers.Main
        private set

    /**
     * Throws IllegalStateException when no component has been published, for example after a
     * refused initialize.
     */
    override val service: CoreService
        get() = checkNotNull(coreComponent) { "CoreServiceProvider is not initialized" }.coreService()

    override val isInitialized: Boolean
        get() = coreComponent != null

    /**
     * Passes an empty prefix tag and leaves every other option to the parameter defaults of the
     * longer overload.
     */
    override fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        complete: (result: Boolean) -> Unit,
    ) = initialize(appContext, clientVersion, clientApiKey, prefixTag = "", complete = complete)

    override fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService?,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        prefixTag: String,
        complete: (result: Boolean) -> Unit,
    ) {
        this.defaultCoroutineContext = defaultCoroutineContext
        this.mainCoroutineContext = mainCoroutineContext
        val logger = LogcatLogger(logcatLoggingLevel, prefixTag).also { this.logger = it }
        val liUncaughtExceptionHandler = LiUncaughtExceptionHandler(logger, handleSdkCrashesGracefully)
        // When no custom network service is given, a NetworkServiceImpl on the IO context is used.
        val component =
            CoreComponent(
                appContext,
                clientApiKey,
                logger,
                liUncaughtExceptionHandler,
                customNetworkServiceImpl ?: NetworkServiceImpl(logger, ioCoroutineContext),
                defaultCoroutineContext,
                ioCoroutineContext,
            )
        // This callback comes from the CoreService coroutine on the default context, not from the
        // main thread.
        component.coreService().initialize { result ->
            if (result) {
                // A failed call leaves any earlier component in place, and a successful one
                // replaces it.
                coreComponent = component
            }
            complete(result)
        }
    }

    override fun shutdown(
        appContext: Context,
        complete: (result: Boolean) -> Unit,
    ) {
        CoroutineScope(defaultCoroutineContext).launch { shutdownCoreServices(appContext, complete) }
    }
}
