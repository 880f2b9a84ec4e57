package com.linkedin.audiencenetwork.core.networking

import androidx.annotation.OpenForTesting

/**
 * Representation of an HTTP request body.
 *
 * @param contentType The body content type (eg. application/json)
 * @param contentBlock The http content to be sent.
 */
open class HttpRequestBody(
    val contentType: String,
    val contentBlock: () -> String,
) {
    /**
     * False by default, so toString never calls contentBlock and the content is not built just for
     * logging.
     */
    @get:OpenForTesting
    @set:OpenForTesting
    var printContent: Boolean = false

    override fun toString(): String {
        if (printContent) {
            val content = contentBlock()
            // Empty content adds no --data part.
            if (content.isNotEmpty()) {
                // $'...' is shell ANSI-C quoting, as used in the curl output.
                return "--data $'$content'"
            }
        }
        return ""
    }
}
