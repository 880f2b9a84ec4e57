package com.linkedin.audiencenetwork

import android.content.Context
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The SDK's entry point: an app initializes it once, reads the bidder token, and may shut it down.
 */
object LinkedInAudienceNetwork {
    /**
     * Replaced on every initialize call. Shutdown and the shutdown-only initialize use whatever
     * was last set, which is Dispatchers.Default before any initialize.
     */
    internal var defaultCoroutineContext: CoroutineContext = Dispatchers.Default
        private set

    /**
     * Every public completion callback is delivered on this context, so it must be set before the
     * launch below.
     */
    internal var mainCoroutineContext: CoroutineContext = Dispatchers.Main
        private set

    /** Base64 of the bidder token JSON, fetched when initialize succeeds. */
    var bidderToken: String? = null
        /**
         * Written by initialize after the provider has started; stays null when the provider
         * refuses to start.
         */
        internal set

    internal val logger: Logger?
        get() = CoreServiceProvider.logger

    /**
     * True once the core component is kept, which happens only after every core part has started.
     */
    fun isInitialized(): Boolean = CoreServiceProvider.isInitialized

    /**
     * Initializes the SDK on [defaultCoroutineContext]; [complete] gets the result on
     * [mainCoroutineContext]. The parameters are those of the core service provider's initialize.
     */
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
        complete: (Boolean) -> Unit,
    ) {
        // Stored before launching, so a shutdown called right after this uses the caller's
        // contexts rather than the defaults.
        this.defaultCoroutineContext = defaultCoroutineContext
        this.mainCoroutineContext = mainCoroutineContext
        CoroutineScope(defaultCoroutineContext).launch {
            // Fully qualified so that it calls the package-level initialize and not this object's
            // member of the same name.
            com.linkedin.audiencenetwork.initialize(
                mainCoroutineContext,
                appContext,
                clientVersion,
                clientApiKey,
                customNetworkServiceImpl,
                defaultCoroutineContext,
                ioCoroutineContext,
                logcatLoggingLevel,
                handleSdkCrashesGracefully,
                prefixTag,
                complete,
            )
        }
    }

    /**
     * Shuts the SDK down; [complete] gets the result on the main context.
     */
    fun shutdown(appContext: Context, complete: (isSDKShutDown: Boolean) -> Unit) {
        CoroutineScope(defaultCoroutineContext).launch {
            // Fully qualified so that it calls the package-level shutdown and not this member.
            com.linkedin.audiencenetwork.shutdown(appContext, complete)
        }
    }

    /**
     * Null when there is no core component, that is, before a successful initialize.
     */
    internal suspend fun fetchBidderToken(): String? =
        CoreServiceProvider.coreComponent?.bidderTokenProvider()?.fetchBase64EncodedBidderToken()

    /**
     * Brings the core service provider up with placeholder values when it is not initialized, so
     * that it can be shut down. Returns whether it is up.
     */
    internal suspend fun initializeForShutdown(appContext: Context): Boolean =
        suspendCancellableCoroutine { continuation ->
            if (CoreServiceProvider.isInitialized) {
                // Already up, so no placeholder start is needed: the flag is cleared and true is
                // returned at once.
                ServiceUtils.initializeForShutdown(appContext, false)
                if (continuation.isActive) {
                    continuation.resume(true, null)
                }
            } else {
                // Set before the placeholder initialize, so code reading the flag can tell this
                // run exists only to allow a shutdown.
                ServiceUtils.initializeForShutdown(appContext, true)
                // The placeholder key is not blank, so the authentication check accepts it. The
                // callback clears the flag and resumes with the result.
                CoreServiceProvider.initialize(
                    appContext = appContext,
                    clientVersion = "fakeClientVersion",
                    clientApiKey = "fakeClientApiKey",
                    complete = InitializeForShutdownCallback(appContext, continuation),
                )
            }
        }
}
