package com.linkedin.audiencenetwork.core

/**
 * Annotation to indicate the type of module.
 *
 * @param value the type of module.
 * @see Annotation
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ModuleType(val value: String)
