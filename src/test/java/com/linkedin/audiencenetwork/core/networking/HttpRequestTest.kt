/*
 * Checks that HttpRequest.toString renders a curl command that includes the body only once
 * printContent is set.
 */
package com.linkedin.audiencenetwork.core.networking

import org.junit.Assert.assertEquals
import org.junit.Test

class HttpRequestTest {
    @Test
    fun describesTheRequestAsCurlWithDataOnlyWhenContentIsPrinted() {
        val body = HttpRequestBody("application/json") { """{"id":1}""" }
        val request = HttpRequest("https://www.event-collector.example/event").apply {
            method = HttpRequest.Method.PUT
            headers = mapOf("Accept" to "application/json")
            this.body = body
        }
        val curl = "curl -X PUT 'https://www.event-collector.example/event' -H 'Accept: application/json'"
        // With the content hidden, the trailing space is still printed.
        assertEquals("$curl ", request.toString())

        body.printContent = true
        // The lambda's output is wrapped in $'...' quoting.
        assertEquals("$curl --data $'{\"id\":1}'", request.toString())
    }
}
