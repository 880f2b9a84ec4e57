/*
 * Drives the SDK's public entry point under Robolectric and waits for each callback with
 * awaitCallback. The SDK keeps its state in singletons, so each test ends by shutting down and
 * clearing the bidder token, and the next test starts uninitialized.
 */
package com.linkedin.audiencenetwork

import android.app.Application
import android.provider.Settings
import android.util.Base64
import com.linkedin.audiencenetwork.core.CoreComponent
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LinkedInAudienceNetworkTest {
    private val appContext: Application = RuntimeEnvironment.getApplication()

    private fun initialize(clientApiKey: String = "clientApiKey"): Boolean =
        awaitCallback { complete ->
            LinkedInAudienceNetwork.initialize(appContext, "1.0", clientApiKey, prefixTag = "LAN-", complete = complete)
        }

    private fun shutdown(): Boolean = awaitCallback { complete -> LinkedInAudienceNetwork.shutdown(appContext, complete) }

    /**
     * Decodes the Base64 bidder token, written without line wrapping, back to its JSON text.
     */
    private fun decodedBidderToken(): String =
        String(Base64.decode(LinkedInAudienceNetwork.bidderToken, Base64.NO_WRAP))

    @After
    fun tearDown() {
        // Also runs after tests that never initialized or whose initialize was refused; this works
        // because shutdown reports true in that state.
        shutdown()
        LinkedInAudienceNetwork.bidderToken = null
    }

    @Test
    fun initializeReportsTrueAndASecondCallReportsTrueToo() {
        assertTrue(initialize())
        assertTrue(LinkedInAudienceNetwork.isInitialized())
        assertTrue(initialize())
    }

    @Test
    fun blankClientApiKeyIsRefusedAndNoBidderTokenIsFetched() {
        // A single space counts as blank, so the authentication service refuses and no component
        // is kept.
        assertFalse(initialize(clientApiKey = " "))
        assertFalse(LinkedInAudienceNetwork.isInitialized())
        assertNull(LinkedInAudienceNetwork.bidderToken)
    }

    @Test
    fun bidderTokenCarriesTheDevicesAdvertisingIdAndFlag() {
        Settings.Secure.putString(appContext.contentResolver, "advertising_id", "38400000-8cf0-11bd-b23e-10b96e40000d")
        // A value of 1 shows up as "lmt":"true" in the token.
        Settings.Secure.putInt(appContext.contentResolver, "limit_ad_tracking", 1)
        assertTrue(initialize())
        assertEquals(
            """{"ver":"v3","ifa":"38400000-8cf0-11bd-b23e-10b96e40000d","lmt":"true"}""",
            decodedBidderToken(),
        )
    }

    @Test
    fun bidderTokenHasNoIdWhenTheDeviceHasNone() {
        assertTrue(initialize())
        // With no advertising settings stored, the token carries a null id and "lmt":"false".
        assertEquals("""{"ver":"v3","ifa":null,"lmt":"false"}""", decodedBidderToken())
    }

    @Test
    fun shutdownAfterInitializeDropsTheComponentAndDeletesTheKeyValueStore() {
        assertTrue(initialize())
        // The key-value store keeps its data in a folder, named after the module name, under the
        // app's files directory.
        val keyValueStoreFolder = File(appContext.filesDir, CoreComponent.KEY_VALUE_STORE_MODULE_NAME)
        assertTrue(keyValueStoreFolder.isDirectory)

        assertTrue(shutdown())
        assertFalse(LinkedInAudienceNetwork.isInitialized())
        assertFalse(keyValueStoreFolder.exists())
    }

    @Test
    fun shutdownBeforeAnyInitializeReportsTrue() {
        assertTrue(shutdown())
        assertFalse(LinkedInAudienceNetwork.isInitialized())
    }
}
