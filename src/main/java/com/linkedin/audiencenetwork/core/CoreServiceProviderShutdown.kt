package com.linkedin.audiencenetwork.core

import android.content.Context
import com.linkedin.audiencenetwork.core.ServiceProviderUtils.initializeForShutdown
import kotlinx.coroutines.withContext

/**
 * Shuts down all of the Core services.
 *
 * @param complete callback to notify the shutdown process has complete and the result of the shutdown process.
 */
internal suspend fun shutdownCoreServices(
    appContext: Context,
    complete: (Boolean) -> Unit,
) {
    val logger = CoreServiceProvider.logger

    // this log is effectively a no-op (so nothing will get logged) if the CoreServiceProvider hasn't been initialized yet
    logger?.info("CoreServiceProvider", { "Shutting down" })

    // May bring the provider up with placeholder values when it is not yet initialized, so the
    // components below exist. A false result skips teardown entirely.
    val isShutdownSuccessful =
        CoreServiceProvider.initializeForShutdown(
            appContext,
            CoreServiceProvider.defaultCoroutineContext,
        )

    // the logger is looked up again, as the provider may have been initialized for the shutdown
    CoreServiceProvider.logger?.info("CoreServiceProvider", { "Shutdown was successful: $isShutdownSuccessful" })

    if (isShutdownSuccessful) {
        // Teardown runs only after a successful initialize-for-shutdown. Without a component, the
        // reference is still cleared.
        CoreServiceProvider.coreComponent?.let { coreComponent ->
            coreComponent.coreService().shutdown()
            coreComponent.authenticationService().shutdown()
            coreComponent.networkService().shutdown()
            coreComponent.keyValueStore().clearAll()
            coreComponent.telemetryService().shutdown()
        }
        // Cleared so later lookups see no component until the next initialization.
        CoreServiceProvider.coreComponent = null
    }

    // The callback always runs on the main context, whether or not shutdown succeeded.
    withContext(CoreServiceProvider.mainCoroutineContext) {
        complete(isShutdownSuccessful)
    }
}
