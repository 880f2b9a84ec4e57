/*
 * Turns a host and path into an HttpRequest that carries the given method and body.
 */
package com.linkedin.audiencenetwork.core.internal.networking

import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpRequestBody

/**
 * Builds the HTTPS requests that the SDK sends to its hosts.
 */
internal object HttpRequestGenerator {
    @Suppress("UNUSED_PARAMETER")
    fun generate(
        method: HttpRequest.Method,
        path: String,
        body: HttpRequestBody?,
        uncaughtExceptionHandler: LiUncaughtExceptionHandler,
        host: String,
    ): HttpRequest =
        HttpRequest("https://$host$path").apply {
            this.method = method
            this.body = body
        }
}
