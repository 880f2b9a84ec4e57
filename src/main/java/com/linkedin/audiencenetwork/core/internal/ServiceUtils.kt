package com.linkedin.audiencenetwork.core.internal

import android.content.Context

/**
 * Records whether a service provider is being initialized only so that it can be shut down.
 */
object ServiceUtils {
    /**
     * Volatile because it is written on the default context and may be read from other threads.
     */
    @Volatile
    var isInitializingForShutdown: Boolean = false
        private set

    fun initializeForShutdown(appContext: Context, isInitializingForShutdown: Boolean) {
        this.isInitializingForShutdown = isInitializingForShutdown
    }
}
