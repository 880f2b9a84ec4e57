package com.linkedin.audiencenetwork.core.networking

/**
 * Runs before a request is sent, and tells whether it may proceed.
 */
interface HttpInterceptor {
    /**
     * Called once per request, before the first attempt, and not on retries.
     */
    fun intercept(request: HttpRequest): HttpInterceptResult
}
