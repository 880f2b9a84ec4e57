package com.linkedin.audiencenetwork.core

/**
 * Annotation to indicate the type of Coroutine Context.
 *
 * @param value the type of Coroutine Context.
 * @see Annotation
*/
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE,
)
/**
 * Use a companion constant as the value so every use of main, default or IO names the same string.
 */
annotation class CoroutineContextType(val value: String) {
    companion object {
        const val MAIN: String = "MAIN_COROUTINE_CONTEXT"
        const val DEFAULT: String = "DEFAULT_COROUTINE_CONTEXT"
        const val IO: String = "IO_COROUTINE_CONTEXT"
    }
}
