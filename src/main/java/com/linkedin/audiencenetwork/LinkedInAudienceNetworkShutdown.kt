/*
 * Shuts the SDK down in two steps. It first prepares services for shutdown, and only if that
 * succeeds does it ask the core provider to shut down, passing that result on to complete.
 * Otherwise complete receives false on the main coroutine context.
 */
package com.linkedin.audiencenetwork

import android.content.Context
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import kotlinx.coroutines.withContext

internal suspend fun shutdown(appContext: Context, complete: (isSDKShutDown: Boolean) -> Unit) {
    LinkedInAudienceNetwork.logger?.info("LinkedInAudienceNetwork", { "shutdown() called" })
    val isInitializedForShutdown = LinkedInAudienceNetwork.initializeForShutdown(appContext)
    LinkedInAudienceNetwork.logger?.info("LinkedInAudienceNetwork", {
        "shutdown() > isInitializedForShutdown? $isInitializedForShutdown"
    })
    if (isInitializedForShutdown) {
        CoreServiceProvider.shutdown(appContext) { isSDKShutDown -> complete(isSDKShutDown) }
    } else {
        withContext(LinkedInAudienceNetwork.mainCoroutineContext) { complete(false) }
    }
}
