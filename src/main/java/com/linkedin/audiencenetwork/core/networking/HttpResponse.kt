package com.linkedin.audiencenetwork.core.networking

/**
 * Container for all the data associated with an HTTP response.
 *
 * @param statusCode The HTTP response's status code.
 * @param headers The HTTP response headers.
 * @param body The HTTP response body.
 */
data class HttpResponse<T>(
    val statusCode: Int = 200,
    val headers: Map<String, String>?,
    val body: T,
)
