package com.linkedin.audiencenetwork.core.networking

/**
 * Object representing the [HttpInterceptor]'s result.
 *
 * @param proceed A boolean representing if the request should proceed.
 * @param reason If the request is not proceeding, a string value that gives more context why it is not proceeding.
 */
data class HttpInterceptResult(
    val proceed: Boolean,
    val reason: String?,
)
