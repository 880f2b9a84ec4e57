package com.linkedin.audiencenetwork.core

/**
 * Annotation indicating the semaphore would be used with the specified number of permits.
 *
 * @param value the number of permits, default is 1.
 * @see Annotation
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class SemaphorePermits(val value: Int = 1)
