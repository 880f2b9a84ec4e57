package com.linkedin.audiencenetwork.core.networking

/**
 * Models the Http Request to be performed. Set the specifications of the request using this class.
 *
 * @param url The url link that the request is directed to.
 */
class HttpRequest(val url: String) {
    /** The HTTP request's headers. */
    var headers: Map<String, String> = mutableMapOf()

    /** The HTTP request body. */
    var body: HttpRequestBody? = null

    /** An opaque identifier for the request. */
    var tag: String? = null

    /**
     * If set to true, this request will be re-tried until it succeeds, according
     * to an exponential backoff strategy that is managed by the network service.
     */
    var shouldRetryRequest: Boolean = false

    /**
     * An enumerated list of all possible HTTP methods (GET/POST/PUT/DELETE/HEAD)
     */
    enum class Method { GET, POST, PUT, DELETE, HEAD }

    /** The HTTP request method (GET/POST/PUT/DELETE/HEAD). */
    var method: Method = Method.POST

    override fun toString(): String {
        val httpRequest =
            StringBuilder()
                .append("curl")
                .append(" -X ${method.name}")
                .append(" '$url'")

        headers.forEach {
            httpRequest.append(" -H '${it.key}: ${it.value}'")
        }

        // When printContent is off, the body renders as an empty string, which leaves only a
        // trailing space.
        body?.let {
            httpRequest.append(" $it")
        }

        return httpRequest.toString()
    }
}
