package com.linkedin.audiencenetwork.core.logging

/**
 * Class that handles log/message printing from SDK components.
 */
internal interface Logger {
    /**
     * Level configured for logcat output. The order of levels is given by LogcatLoggingLevel.
     */
    val logcatLoggingLevel: LogcatLoggingLevel

    /**
     * Logging methods for different levels.
     *
     * @param classTag The tag of the associated class.
     * @param msg The message to be logged.
     * @param throwable The throwable to be logged.
     */
    fun error(
        classTag: String,
        msg: (() -> String)? = null,
        throwable: Throwable? = null,
    )

    /**
     * Takes the same parameters as error. msg is a lambda, so the string is built only if the
     * implementation calls it. msg and throwable may both be null.
     */
    fun warn(
        classTag: String,
        msg: (() -> String)? = null,
        throwable: Throwable? = null,
    )

    fun info(
        classTag: String,
        msg: (() -> String)? = null,
        throwable: Throwable? = null,
    )

    fun debug(
        classTag: String,
        msg: (() -> String)? = null,
        throwable: Throwable? = null,
    )
}
