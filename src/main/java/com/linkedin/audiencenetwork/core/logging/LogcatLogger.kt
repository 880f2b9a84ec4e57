package com.linkedin.audiencenetwork.core.logging

import android.util.Log

/**
 * Writes to Logcat under the tag [prefixTag] + classTag, for messages at [logcatLoggingLevel] or
 * more severe. [LogcatLoggingLevel.DISABLED] writes nothing.
 */
internal class LogcatLogger(
    override val logcatLoggingLevel: LogcatLoggingLevel,
    private val prefixTag: String,
) : Logger {
    override fun error(classTag: String, msg: (() -> String)?, throwable: Throwable?) =
        log(LogcatLoggingLevel.ERROR, classTag, msg, throwable)

    override fun warn(classTag: String, msg: (() -> String)?, throwable: Throwable?) =
        log(LogcatLoggingLevel.WARN, classTag, msg, throwable)

    override fun info(classTag: String, msg: (() -> String)?, throwable: Throwable?) =
        log(LogcatLoggingLevel.INFO, classTag, msg, throwable)

    override fun debug(classTag: String, msg: (() -> String)?, throwable: Throwable?) =
        log(LogcatLoggingLevel.DEBUG, classTag, msg, throwable)

    private fun log(level: LogcatLoggingLevel, classTag: String, msg: (() -> String)?, throwable: Throwable?) {
        // Levels run from most to least severe, so a level after the configured one is not written.
        if (logcatLoggingLevel == LogcatLoggingLevel.DISABLED || level > logcatLoggingLevel) return
        // The tag is a plain concatenation: prefix "LAN-" and class tag "CoreService" give
        // "LAN-CoreService".
        val tag = prefixTag + classTag
        // The message lambda runs only when the level passes the filter above; a null msg logs an
        // empty message.
        val message = msg?.invoke().orEmpty()
        // The else branch covers DEBUG and any other level less severe than INFO.
        when (level) {
            LogcatLoggingLevel.ERROR -> Log.e(tag, message, throwable)
            LogcatLoggingLevel.WARN -> Log.w(tag, message, throwable)
            LogcatLoggingLevel.INFO -> Log.i(tag, message, throwable)
            else -> Log.d(tag, message, throwable)
        }
    }
}
