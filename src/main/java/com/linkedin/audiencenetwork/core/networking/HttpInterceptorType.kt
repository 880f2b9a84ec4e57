package com.linkedin.audiencenetwork.core.networking

/**
 * Annotation that can be used to add a new [HttpInterceptor] to the
 * dependency injection graph.
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class HttpInterceptorType(val value: String) {
    /**
     * Shared key, so annotated providers and injection points match on one string.
     */
    companion object {
        const val AUTHENTICATED = "AUTHENTICATED"
    }
}
