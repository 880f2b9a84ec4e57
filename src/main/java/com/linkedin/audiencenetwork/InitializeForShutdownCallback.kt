/*
 * A one-shot callback that takes the initialization result, runs the shutdown-preparation step on
 * the SDK's default coroutine context, and only then resumes the suspended caller with that same
 * result.
 */
package com.linkedin.audiencenetwork

import android.content.Context
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InitializeForShutdownCallback(
    private val appContext: Context,
    private val continuation: CancellableContinuation<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(isInitialized: Boolean) {
        // Switch to defaultCoroutineContext to run initializeForShutdown
        CoroutineScope(LinkedInAudienceNetwork.defaultCoroutineContext).launch {
            ServiceUtils.initializeForShutdown(appContext, false)
            // Resuming is skipped if the waiting coroutine was cancelled or already resumed,
            // because resuming a continuation a second time throws.
            if (continuation.isActive) {
                continuation.resume(isInitialized, null)
            }
        }
    }
}
