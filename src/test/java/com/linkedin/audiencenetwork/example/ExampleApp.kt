package com.linkedin.audiencenetwork.example

import com.linkedin.audiencenetwork.LinkedInAudienceNetwork
import com.linkedin.audiencenetwork.awaitCallback
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * Plays an app's part under Robolectric: initialize, shut down, then initialize with a blank key.
 * Not part of the test run; the README says how to start it.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    @Test
    fun run() {
        val appContext = RuntimeEnvironment.getApplication()
        ShadowLog.stream = System.out // shows what the SDK writes to Logcat

        // awaitCallback blocks until complete is called and gives back the value passed to it.
        val initialized = awaitCallback { complete ->
            LinkedInAudienceNetwork.initialize(appContext, "1.0", "example-api-key", prefixTag = "Example-", complete = complete)
        }
        println("initialize: $initialized, bidderToken: ${LinkedInAudienceNetwork.bidderToken}")

        val shutDown = awaitCallback { complete -> LinkedInAudienceNetwork.shutdown(appContext, complete) }
        // isInitialized is printed to show the state after shutdown.
        println("shutdown: $shutDown, isInitialized: ${LinkedInAudienceNetwork.isInitialized()}")

        // A blank client API key, logged at WARN, shows what initialize reports and writes.
        val initializedWithBlankKey = awaitCallback { complete ->
            LinkedInAudienceNetwork.initialize(
                appContext, "1.0", "", logcatLoggingLevel = LogcatLoggingLevel.WARN, prefixTag = "Example-", complete = complete,
            )
        }
        println("initialize with a blank client API key: $initializedWithBlankKey")
    }
}
