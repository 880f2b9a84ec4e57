/*
 * Before each test, starts an HTTPS mock server on port 443 of the loopback address, makes
 * HttpsURLConnection trust only that server's freshly made certificate, and initializes the SDK.
 * The tests then reach the core component directly. The tracking service's send is run blocking,
 * and network requests are awaited through a CompletableFuture because their listener is called
 * off the main thread. The cases cover a posted event, a rejected event, an interceptor refusal, a
 * retried request and the in-memory data-model cache.
 */
package com.linkedin.audiencenetwork.core.internal.networking

import com.linkedin.audiencenetwork.LinkedInAudienceNetwork
import com.linkedin.audiencenetwork.awaitCallback
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.data.MobilePublisher
import com.linkedin.audiencenetwork.core.data.ResultWrapper
import com.linkedin.audiencenetwork.core.networking.HttpInterceptResult
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.tracking.EventInfo
import com.linkedin.audiencenetwork.core.tracking.TrackingEvent
import com.linkedin.audiencenetwork.core.tracking.TrackingEventWrapper
import java.net.InetAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.Headers
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Jobs 4 and 5 against an HTTPS mock of the event collector, which stubs/hosts points at this machine.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkingTest {
    @Serializable
    private data class AdClick(val adId: String) : TrackingEvent

    private val appContext = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance for each test, so every test gets its own server and its own
     * queue of responses.
     */
    private val collector = MockWebServer()
    /**
     * Read on each use, so it sees the component published by initialize in setUp; the !! throws
     * when no component is published.
     */
    private val component get() = CoreServiceProvider.coreComponent!!

    @Before
    fun setUp() {
        // The subject alternative name matches the host in the requests, so hostname checks pass.
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("www.event-collector.example").build()
        collector.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory())
        // This default is process-wide, and because it is built only from the one certificate, it
        // trusts nothing else.
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build().sslSocketFactory(),
        )
        // Port 443 is used because the request URLs carry no port.
        collector.start(InetAddress.getByName("127.0.0.1"), 443)
        assertTrue(
            awaitCallback { complete ->
                LinkedInAudienceNetwork.initialize(appContext, "1.0", "clientApiKey", prefixTag = "LAN-", complete = complete)
            },
        )
    }

    @After
    fun tearDown() {
        // The shutdown result is not checked, and the server closes only after the SDK has shut
        // down.
        awaitCallback { complete -> LinkedInAudienceNetwork.shutdown(appContext, complete) }
        collector.close()
    }

    private fun send(): ResultWrapper<Unit> =
        runBlocking {
            component.telemetryService().send(TrackingEventWrapper(AdClick("ad-1"), AdClick.serializer(), EventInfo("adClick")))
        }

    /** Runs the request through the component's network service; gives the response, or the failure's reason and status. */
    private fun execute(request: HttpRequest, httpInterceptors: List<HttpInterceptor> = emptyList()): Any {
        // The listener completes this future from the IO context while the test thread blocks on
        // it.
        val outcome = CompletableFuture<Any>()
        val listener =
            object : HttpResponseListener<JSONObject> {
                override fun onSuccess(response: HttpResponse<JSONObject>) {
                    outcome.complete(response)
                }

                override fun onFailure(reason: String, httpStatusCode: Int) {
                    // A failure becomes a reason-and-status pair, so tests can compare it with one
                    // assertEquals.
                    outcome.complete(reason to httpStatusCode)
                }
            }
        component.networkService().execute(request, listener, JSONObject::class.java, httpInterceptors)
        // Throws TimeoutException when neither callback comes within 10 seconds.
        return outcome.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun trackingEventIsPostedToTheCollector() {
        collector.enqueue(MockResponse(code = 200))
        assertEquals(ResultWrapper.SuccessWithoutData, send())

        val recorded = collector.takeRequest()
        assertEquals("POST", recorded.method)
        assertEquals("/event", recorded.url.encodedPath)
        assertEquals("application/json", recorded.headers["Content-Type"])
        // The checks below read the posted body as JSON that holds an eventBody object and an
        // eventInfo object.
        val json = JSONObject(recorded.body!!.utf8())
        assertEquals("ad-1", json.getJSONObject("eventBody").getString("adId"))
        assertEquals("adClick", json.getJSONObject("eventInfo").getString("eventName"))
        assertTrue(json.getJSONObject("eventInfo").getLong("eventTime") > 0)
        // Only one request arrives, since a success is not repeated.
        assertEquals(1, collector.requestCount)
    }

    @Test
    fun trackingEventThatTheCollectorRejectsFails() {
        collector.enqueue(MockResponse(code = 500))
        val result = send() as ResultWrapper.Failure
        // The collector's status code reaches the caller in the developer message.
        assertEquals("HTTP Status Code: 500", result.developerMessage)
    }

    @Test
    fun refusingInterceptorStopsTheRequest() {
        val proceed = object : HttpInterceptor {
            override fun intercept(request: HttpRequest) = HttpInterceptResult(true, null)
        }
        val refuse = object : HttpInterceptor {
            override fun intercept(request: HttpRequest) = HttpInterceptResult(false, "not signed in")
        }
        // proceed runs first and lets the request through; refuse then stops it with its reason
        // and status -1.
        val outcome = execute(HttpRequest("https://www.event-collector.example/ads"), listOf(proceed, refuse))
        assertEquals("not signed in" to -1, outcome)
        assertEquals(0, collector.requestCount)
    }

    @Test
    fun failedRequestIsRetriedUntilItSucceeds() {
        // Trace: the 503 raises an HttpFailure, and shouldRetryRequest sends the request back
        // through the loop. The service waits 500 ms, and the second attempt gets the queued 200.
        collector.enqueue(MockResponse(code = 503))
        collector.enqueue(MockResponse(200, Headers.headersOf("X-Ad", "1"), """{"ads":2}"""))
        val request = HttpRequest("https://www.event-collector.example/ads").apply {
            // A GET with no body, so nothing is written to the connection.
            method = HttpRequest.Method.GET
            shouldRetryRequest = true
        }
        val response = execute(request) as HttpResponse<*>
        assertEquals(200, response.statusCode)
        assertEquals("1", response.headers!!["X-Ad"])
        assertEquals(2, (response.body as JSONObject).getInt("ads"))
        // Two requests arrive: the failed one and its retry.
        assertEquals(2, collector.requestCount)
    }

    @Test
    fun dataModelCacheGivesBackWhatWasPutUntilRemovedOrExpired() {
        val networkService = component.networkService()
        val publisher = MobilePublisher("com.example.app")
        networkService.putDataModelInCache("publisher", MobilePublisher.serializer(), publisher)
        assertEquals(publisher, networkService.getCachedDataModel("publisher", MobilePublisher.serializer()))
        assertTrue(networkService.removeDataFromCache("publisher"))
        assertNull(networkService.getCachedDataModel("publisher", MobilePublisher.serializer()))

        // The ttl is 50 ms and the 100 ms sleep passes the expiry, so the read removes the entry
        // and returns null.
        networkService.putDataModelInCache("expiring", MobilePublisher.serializer(), publisher, ttl = 50)
        Thread.sleep(100)
        assertNull(networkService.getCachedDataModel("expiring", MobilePublisher.serializer()))
    }
}
