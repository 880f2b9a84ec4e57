package com.linkedin.audiencenetwork.core.exceptionhandler

import com.linkedin.audiencenetwork.core.logging.Logger

/**
 * Reports exceptions the SDK caught. When SDK crashes are not handled gracefully, they are thrown
 * again, so the app crashes.
 */
internal class LiUncaughtExceptionHandler(
    private val logger: Logger,
    private val handleSdkCrashesGracefully: Boolean,
) {
    /**
     * Always logs at error level first. When crashes are not handled gracefully, the same
     * throwable is then rethrown, so callers must be ready for this call to throw.
     */
    fun reportNonFatalAndThrowInDebug(
        classTag: String,
        msg: (() -> String)? = null,
        throwable: Throwable,
    ) {
        logger.error(classTag, msg, throwable)
        if (!handleSdkCrashesGracefully) {
            throw throwable
        }
    }
}
