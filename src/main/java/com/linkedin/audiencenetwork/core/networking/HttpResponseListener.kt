package com.linkedin.audiencenetwork.core.networking

/**
 * Receives the outcome of a request run by a [NetworkService].
 */
interface HttpResponseListener<T> {
    /**
     * Called at most once per request. NetworkServiceImpl calls it on its IO context, not the main
     * thread.
     */
    fun onSuccess(response: HttpResponse<T>)

    /**
     * @param reason Why the request failed.
     * @param httpStatusCode The HTTP status code, or -1 when no HTTP status came back.
     */
    fun onFailure(reason: String, httpStatusCode: Int)
}
