package com.linkedin.audiencenetwork.core

import android.content.Context
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A utility object for initializing the ServiceProvider.
 */
object ServiceProviderUtils {
    /**
     * Initializes a service provider for a shutdown process.
     *
     * This method wraps the `initialize` method from a `ServiceProvider` with coroutine-based asynchronous handling. It is designed to
     * facilitate the initialization of a service provider in the context of a shutdown operation, where it is ensured that the
     * `complete` callback is properly resumed in a coroutine context.
     *
     * @param appContext The application context used for initializing the service.
     * @param defaultCoroutineContext The coroutine context used for coroutine operations.
     * @return A Boolean result indicating the success or failure of the initialization process.
     */
    suspend inline fun <T : Service> ServiceProvider<T>.initializeForShutdown(
        appContext: Context,
        defaultCoroutineContext: CoroutineContext,
    ): Boolean =
        suspendCancellableCoroutine { cont ->
            if (isInitialized) {
                // Already initialized, so initialize is not called again. The flag is passed as
                // false and the result is always true.
                ServiceUtils.initializeForShutdown(appContext, false)
                // isActive is false once the caller is cancelled or the continuation has already
                // resumed. Resuming twice would throw, and null means no cancellation handler.
                if (cont.isActive) {
                    cont.resume(true, null)
                }
            } else {
                // The flag is true only while this placeholder initialization runs. It is reset to
                // false when the callback fires, whatever the result.
                ServiceUtils.initializeForShutdown(appContext, true)
                // Placeholder version and key; every other parameter takes the interface defaults.
                initialize(
                    appContext = appContext,
                    clientVersion = "fakeClientVersion",
                    clientApiKey = "fakeClientApiKey",
                ) { result ->
                    CoroutineScope(defaultCoroutineContext).launch {
                        // Reset before resuming, so the caller never continues while the flag is
                        // still true.
                        ServiceUtils.initializeForShutdown(appContext, false)
                        if (cont.isActive) {
                            cont.resume(result, null)
                        }
                    }
                }
            }
        }

    /**
     * Initializes a service provider.
     *
     * This method wraps the `initialize` method from a `ServiceProvider` with coroutine-based asynchronous handling. It is designed to
     * facilitate the initialization of a service provider, where it is ensured that the `complete` callback is properly resumed in a
     * coroutine context.
     *
     * @param appContext The application context used for initializing the service.
     * @param clientVersion The version number of the app this SDK is being embedded in.
     * @param clientApiKey The client API Key used when making network requests.
     * @param customNetworkServiceImpl If present, specifies a custom implementation of the [NetworkService] interface to use in place
     * of the default one.
     * @param defaultCoroutineContext The coroutine context to use for the default dispatcher.
     * @param mainCoroutineContext The coroutine context to use for the main dispatcher.
     * @param ioCoroutineContext The coroutine context to use for the IO dispatcher.
     * @param logcatLoggingLevel The Logcat logging level specification.
     * @param handleSdkCrashesGracefully Indicates if internal SDK code throws an exception whether it will be handled gracefully by
     * “eating” the exception (app stays alive) or not handle it (and app crashes).
     * @param prefixTag The prefix to prepend to the tag of the log.
     * @return A Boolean result indicating the success or failure of the initialization process.
     */
    suspend inline fun <T : Service> ServiceProvider<T>.initializeProvider(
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
    ): Boolean =
        suspendCancellableCoroutine { cont ->
            initialize(
                appContext = appContext,
                clientVersion = clientVersion,
                clientApiKey = clientApiKey,
                customNetworkServiceImpl = customNetworkServiceImpl,
                defaultCoroutineContext = defaultCoroutineContext,
                mainCoroutineContext = mainCoroutineContext,
                ioCoroutineContext = ioCoroutineContext,
                logcatLoggingLevel = logcatLoggingLevel,
                handleSdkCrashesGracefully = handleSdkCrashesGracefully,
                prefixTag = prefixTag,
            ) { result ->
                CoroutineScope(defaultCoroutineContext).launch {
                    // Same guard as above: a cancelled or already-resumed continuation is left
                    // alone. The underlying initialize still runs to completion after
                    // cancellation.
                    if (cont.isActive) {
                        cont.resume(result, null)
                    }
                }
            }
        }
}
