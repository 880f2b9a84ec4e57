/*
 * Builds a bidder token on the IO coroutine context by reading the device advertising ID info into
 * a BidderToken, serializing it to JSON and base64 encoding the result. The public fetch method
 * calls the private builder, encodes the token, logs it and returns the string.
 */
package com.linkedin.audiencenetwork.core.internal.data

import android.content.Context
import android.util.Base64
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.logging.Logger
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.coroutines.CoroutineContext

internal class BidderTokenProvider(
    private val logger: Logger,
    private val appContext: Context,

    @param:CoroutineContextType(CoroutineContextType.IO)
    private val ioCoroutineContext: CoroutineContext
) {

    private suspend fun getBidderToken(): BidderToken = withContext(ioCoroutineContext) {
        var advertisingIdClientInfo: AdvertisingIdClient.Info? = null
        try {
            advertisingIdClientInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Any failure is logged but not rethrown, so a token is still built, with a null
            // advertising ID and limit-ad-tracking "false".
            logger.error("BidderTokenProvider", { "Google Play Services not available" }, e)
        } catch (e: Exception) {
            logger.error("BidderTokenProvider", { "Exception thrown" }, e)
        }
        // Limit-ad-tracking is sent as a string, for example "true".
        BidderToken(
            BidderToken.SCHEMA_VERSION,
            advertisingIdClientInfo?.id,
            advertisingIdClientInfo?.isLimitAdTrackingEnabled?.toString() ?: "false"
        )
    }

    suspend fun fetchBase64EncodedBidderToken(): String = withContext(ioCoroutineContext) {
        val bidderToken = getBidderToken()
        // The JSON keys come from the SerialName annotations: ver, ifa and lmt.
        val jsonSerializedBidderToken = Json.encodeToString(bidderToken)
        // NO_WRAP keeps the encoded token on one line, with no newline characters.
        val base64EncodedBidderToken = Base64.encodeToString(
            jsonSerializedBidderToken.toByteArray(),
            Base64.NO_WRAP
        )
        logger.info("BidderTokenProvider", {
            "Returning bidderTokenBase64EncodedString: " + base64EncodedBidderToken +
                "\n which contains bidderTokenJsonString: " + jsonSerializedBidderToken
        })

        return@withContext base64EncodedBidderToken
    }
}
