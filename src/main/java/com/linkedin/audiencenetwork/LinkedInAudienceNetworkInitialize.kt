/*
 * Sets the SDK up for runtime use. If it is already initialized, it returns early and reports
 * true. Otherwise it runs the core provider setup and fetches a bidder token only when that setup
 * succeeds. Both return paths call complete on mainCoroutineContext, so the caller's callback runs
 * there.
 */
package com.linkedin.audiencenetwork

import android.content.Context
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.ServiceProviderUtils.initializeProvider
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

internal suspend fun initialize(
    mainCoroutineContext: CoroutineContext,
    appContext: Context,
    clientVersion: String,
    clientApiKey: String,
    customNetworkServiceImpl: NetworkService?,
    defaultCoroutineContext: CoroutineContext,
    ioCoroutineContext: CoroutineContext,
    logcatLoggingLevel: LogcatLoggingLevel,
    handleSdkCrashesGracefully: Boolean,
    prefixTag: String,
    complete: (Boolean) -> Unit,
) {
    // This makes repeated calls harmless: the provider is not set up a second time, and the
    // callback still receives true.
    if (LinkedInAudienceNetwork.isInitialized()) {
        LinkedInAudienceNetwork.logger?.info("LinkedInAudienceNetwork", {
            "initialize() called but SDK was already initialized"
        })
        withContext(mainCoroutineContext) { complete(true) }
        return
    }

    val isInitializedForRuntime =
        CoreServiceProvider.initializeProvider(
            appContext,
            clientVersion,
            clientApiKey,
            customNetworkServiceImpl,
            defaultCoroutineContext,
            mainCoroutineContext,
            ioCoroutineContext,
            logcatLoggingLevel,
            handleSdkCrashesGracefully,
            prefixTag,
        )
    // A false result means setup was refused. No bidder token is fetched, and complete receives
    // false.
    if (!isInitializedForRuntime) {
        LinkedInAudienceNetwork.logger?.warn("LinkedInAudienceNetwork", {
            "Runtime initialization is blocked. Please try again on the next app launch. " +
                "See logs above for reasons why this is blocked."
        })
    } else {
        // The token is stored on the shared LinkedInAudienceNetwork object only on the success
        // path, so a blocked start leaves it untouched.
        LinkedInAudienceNetwork.bidderToken = LinkedInAudienceNetwork.fetchBidderToken()
        LinkedInAudienceNetwork.logger?.info("LinkedInAudienceNetwork", { "Runtime is initialized for SDK usage" })
    }

    // complete gets the same flag that chose the log message above, so callers see false whenever
    // runtime setup was blocked.
    withContext(mainCoroutineContext) { complete(isInitializedForRuntime) }
}
