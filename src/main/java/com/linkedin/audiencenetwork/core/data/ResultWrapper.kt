package com.linkedin.audiencenetwork.core.data

/**
 * The outcome of an operation: a success, or a failure with its reasons.
 */
sealed class ResultWrapper<out T> {
    /**
     * Carries no value. Its Nothing type argument lets it stand for any ResultWrapper<T>.
     */
    object SuccessWithoutData : ResultWrapper<Nothing>()

    /**
     * @param message The reason for the failure.
     * @param developerMessage Details for developers, such as the HTTP status code.
     */
    data class Failure(val message: String, val developerMessage: String) : ResultWrapper<Nothing>()
}
